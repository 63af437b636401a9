/*
 * Shows users in a boy list with two pages and a girl list with three pages; each list is a
 * ViewPager kept in step with a RadioGroup of tabs. initAfterCreate builds the views and adapters,
 * wires the tab and pager listeners, then picks which list to show from the signed-in user's sex.
 * Clicks pass through onClick to ClickFilterAspect, and handleClick switches lists, toggles an
 * online-only filter, or opens search or a city picker. City picks, the grid/list switch and the
 * online flag go to every page in both adapters, while a ContentObserver and a daily dialog track
 * GPS.
 */
package org.lornelia.littlemask.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.noober.background.view.BLCheckBox;
import com.sk.weichat.bean.Area;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.ui.park.SearchActivity;
import com.sk.weichat.ui.park.UserListFragment;
import com.sk.weichat.ui.park.UserListPagerAdapter;
import com.sk.weichat.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.littlemask.R;

public class ParkFragment extends com.sk.weichat.ui.base.BaseFragment {
    /**
     * Static part of the onClick join point; the static initializer builds it once, so it is ready
     * before any click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    /**
     * After setGender, 0 means the boy list is shown and 1 the girl list; handleClick flips it
     * with (gender + 1) % 2.
     */
    private int gender;
    private ImageView genderIcon;
    private RadioGroup boyTabGroup;
    private ViewPager boyPager;
    private RadioGroup girlTabGroup;
    private ViewPager girlPager;
    private TextView onlineText;
    private TextView addressText;
    private UserListPagerAdapter boyAdapter;
    private UserListPagerAdapter girlAdapter;
    /**
     * Page last chosen by setGender or the tab listeners; the online toggle and resetOnlineState
     * read it, and it stays null until initDefaultGender runs.
     */
    private UserListFragment currentFragment;

    private org.lornelia.MIAN.view.SelectAreaPop cityPicker;
    private ProvinceBean selectedProvince;
    private CityBean selectedCity;
    /**
     * Loads the province and city data that showCityPicker copies into the picker.
     */
    private CityDataManager locationHelper;
    /**
     * Online-only filter state; toggleOnline flips it and handleClick pushes the new value to all
     * five list pages.
     */
    private boolean online = false;
    private RelativeLayout toolbar;
    private LocationManager locationManager;
    private TextView gpsTipText;
    /**
     * The observer has no Handler, so onChange may arrive off the main thread; the visibility
     * change is posted with runOnUiThread, while the GPS check runs on whatever thread the
     * callback uses.
     */
    private final ContentObserver gpsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> gpsTipText.setVisibility(enabled ? View.GONE : View.VISIBLE));
            Log.d("gpsStatus", "gps enabled? " + enabled);
        }
    };

    /**
     * Needs gpsTipText already found, so initViews calls this after locating tv_park_tip. The
     * dialog key holds the user id, and its value is the last date shown in yyyy-MM-dd form, so
     * the dialog appears at most once per day per user while GPS is off. The tip text shows on
     * every call while GPS is off.
     */
    private void initLocation() {
        locationHelper = new CityDataManager();
        locationHelper.loadCityData(getContext());
        locationManager = (LocationManager) Objects.requireNonNull(getContext()).getSystemService(Context.LOCATION_SERVICE);
        String PRE_KEY = "date_tip_open_gps" + coreManager.getSelf().getUserId();
        String preDate = PreferenceUtil.getString(getContext(), PRE_KEY, "");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String curDate = dateFormat.format(new Date());
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !preDate.equals(curDate)) {
            // The date is stored before the dialog opens, so cancelling the dialog still counts as
            // that day's showing.
            PreferenceUtil.putString(getContext(), PRE_KEY, curDate);
            showGpsDialog();
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsTipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_park;
    }

    @Override
    protected void initAfterCreate(Bundle bundle, boolean createView) {
        // Order matters: setupListeners needs the tab groups, pagers and adapters from initViews,
        // and initDefaultGender calls setGender, which reads those adapters and views.
        initViews();
        setupListeners();
        initDefaultGender();
    }

    @SuppressLint("NonConstantResourceId")
    private void setupListeners() {
        /*
         * 男生广场：附近，VIP
         * */
        boyTabGroup.check(R.id.rb_boy1_park);  // 初始选中“附近”
        // The default tab is checked before this listener is attached, so the start-up check does
        // not run it. Each tab points currentFragment at its page, sets that page's type and moves
        // the pager there.
        boyTabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_boy1_park:
                    currentFragment = boyAdapter.getItem(0);
                    currentFragment.setPageType(UserListFragment.PageType.BOY_NEARBY);
                    boyPager.setCurrentItem(0);
                    break;
                case R.id.rb_boy2_park:
                    currentFragment = boyAdapter.getItem(1);
                    currentFragment.setPageType(UserListFragment.PageType.BOY_VIP);
                    boyPager.setCurrentItem(1);
                    break;
            }
        });

        // Swiping keeps the tabs in step: checking the matching button fires the group listener
        // above. That listener updates currentFragment and asks the pager for the page it already
        // shows, so no second page change follows. Boy page 0 is nearby and 1 is VIP; other
        // positions do nothing.
        boyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                UserListFragment fragment = boyAdapter.getItem(position);
                switch (position) {
                    case 0:
                        fragment.setPageType(UserListFragment.PageType.BOY_NEARBY);
                        boyTabGroup.check(R.id.rb_boy1_park);
                        break;
                    case 1:
                        fragment.setPageType(UserListFragment.PageType.BOY_VIP);
                        boyTabGroup.check(R.id.rb_boy2_park);
                        break;
                }
            }
        });

        /*
         * 女生广场：附近，新用户，甜心
         * */
        girlTabGroup.check(R.id.rb_girl1_park);  // 初始选中“附近”
        // Girl tabs map to page 0 nearby, 1 new users and 2 sweet. The same indexes must be used
        // in the pager listener below and in the order of the addFragment calls in initViews.
        girlTabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_girl1_park:
                    currentFragment = girlAdapter.getItem(0);
                    currentFragment.setPageType(UserListFragment.PageType.GIRL_NEARBY);
                    girlPager.setCurrentItem(0);
                    break;
                case R.id.rb_girl2_park:
                    currentFragment = girlAdapter.getItem(1);
                    currentFragment.setPageType(UserListFragment.PageType.GIRL_NEW_USER);
                    girlPager.setCurrentItem(1);
                    break;
                case R.id.rb_girl3_park:
                    currentFragment = girlAdapter.getItem(2);
                    currentFragment.setPageType(UserListFragment.PageType.GIRL_SWEET);
                    girlPager.setCurrentItem(2);
                    break;
            }
        });

        // Same two-way sync as the boy pager, over three pages.
        girlPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                UserListFragment fragment = girlAdapter.getItem(position);
                switch (position) {
                    case 0:
                        fragment.setPageType(UserListFragment.PageType.GIRL_NEARBY);
                        girlTabGroup.check(R.id.rb_girl1_park);
                        break;
                    case 1:
                        fragment.setPageType(UserListFragment.PageType.GIRL_NEW_USER);
                        girlTabGroup.check(R.id.rb_girl2_park);
                        break;
                    case 2:
                        fragment.setPageType(UserListFragment.PageType.GIRL_SWEET);
                        girlTabGroup.check(R.id.rb_girl3_park);
                        break;
                }
            }
        });
    }

    private void initDefaultGender() {
        // setGender(0) sets no page type, so the first boy page gets BOY_NEARBY here.
        boyAdapter.getItem(0).setPageType(UserListFragment.PageType.BOY_NEARBY);
        // 根据自己的性别选择默认展示的列表
        gender = coreManager.getSelf().getSex() + 1;
        // Trace: sex 0 gives gender 1, and (1 + 1) % 2 = 0 shows the boy list. Sex 1 gives gender
        // 2 and setGender(1), the girl list. setGender then overwrites the value stored just
        // before.
        setGender((gender + 1) % 2);
    }

    /**
     * 通过findViewById获得控件对象，转型为T型，然后设置监听，以便在onClick()中处理
     *
     * @param id 控件id
     */
    private <T extends View> T findClickableView(int id) {
        // Registers the fragment itself as listener so clicks reach onClick. The cast to T is
        // unchecked, so a mismatched view type fails with ClassCastException where the result is
        // assigned.
        View view = findViewById(id);
        view.setOnClickListener(this);
        return (T) view;
    }

    @SuppressLint("MissingPermission")
    private void initViews() {
        // The click targets are the gender icon, the search icon, the online and address texts and
        // the GPS tip; handleClick switches on exactly these ids.
        genderIcon = findClickableView(R.id.iv_gender_park);
        boyTabGroup = findViewById(R.id.rg_boy);
        boyPager = findViewById(R.id.vp_content_boy_park);
        girlTabGroup = findViewById(R.id.rg_girl);
        girlPager = findViewById(R.id.vp_content_girl_park);
        findClickableView(R.id.iv_search_park);
        onlineText = findClickableView(R.id.tv_online_park);
        addressText = findClickableView(R.id.tv_address_park);

        // Page order matters: boy index 0 is nearby and 1 is VIP, matching the tab listeners. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the others stop
        // at started.
        boyAdapter = new UserListPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        boyAdapter.addFragment(new UserListFragment()); // 附近
        boyAdapter.addFragment(new UserListFragment());  // VIP
        boyPager.setAdapter(boyAdapter);

        // Girl pages: 0 nearby, 1 new users, 2 sweet.
        girlAdapter = new UserListPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        girlAdapter.addFragment(new UserListFragment());
        girlAdapter.addFragment(new UserListFragment());
        girlAdapter.addFragment(new UserListFragment());
        girlPager.setAdapter(girlAdapter);

        toolbar = findViewById(R.id.rl_toolbar);

        gpsTipText = findClickableView(R.id.tv_park_tip);

        // The grid/list choice is stored per user id and applied to all five pages whenever it
        // changes.
        final CheckBox gridListSwitch = (BLCheckBox) findViewById(R.id.cb_list_arrangement);
        gridListSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtil.putBoolean(getContext(),
                    "IS_GRID_ARRANGEMENT" + coreManager.getSelf().getUserId(), isChecked);
            for (int i = 0; i < girlAdapter.getCount(); i++) {
                UserListFragment fragment = girlAdapter.getItem(i);
                fragment.setSpanSizeAndLoadMore(isChecked);
            }
            for (int i = 0; i < boyAdapter.getCount(); i++) {
                UserListFragment fragment = boyAdapter.getItem(i);
                fragment.setSpanSizeAndLoadMore(isChecked);
            }
        });
        // The listener is attached first, so restoring the saved value (default true) also applies
        // it to the pages. CompoundButton only calls the listener when this value differs from the
        // layout's initial state.
        gridListSwitch.setChecked(PreferenceUtil.getBoolean(getContext(),
                "IS_GRID_ARRANGEMENT" + coreManager.getSelf().getUserId(), true));

        // Runs after gpsTipText is found; onDestroy removes the observer registered next.
        initLocation();
        Objects.requireNonNull(getActivity()).getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, gpsObserver);
    }

    /**
     * Returns at once when the filter is already off. Otherwise it clears the flag, restores the
     * unchecked style and tells only currentFragment, while the click handler updates every page.
     */
    private void resetOnlineState() {
        if (!online) {
            return;
        }
        // 重置在线开关功能
        online = false;
        onlineText.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.bg_text_box_park));
        onlineText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_02));
        currentFragment.setOnlineOnly(online);
    }

    /**
     * Only 0 (boys) and 1 (girls) change the screen; any other value is stored in gender with no
     * view change. Either case points currentFragment at the first page of the chosen list and
     * hides the other tab group and pager.
     */
    private void setGender(int gender) {
        this.gender = gender;
        switch (gender) {
            case 1: // 查看女生
                if (girlAdapter != null) {
                    girlAdapter.getItem(0).setPageType(UserListFragment.PageType.GIRL_NEARBY);
                }
                currentFragment = girlAdapter.getItem(0);
                genderIcon.setImageResource(R.mipmap.ic_female_list);
                boyTabGroup.setVisibility(View.GONE);
                boyPager.setVisibility(View.GONE);
                girlTabGroup.setVisibility(View.VISIBLE);
                girlPager.setVisibility(View.VISIBLE);
                break;
            case 0: // 查看男生
                currentFragment = boyAdapter.getItem(0);
                genderIcon.setImageResource(R.mipmap.ic_male_list);
                boyTabGroup.setVisibility(View.VISIBLE);
                boyPager.setVisibility(View.VISIBLE);
                girlTabGroup.setVisibility(View.GONE);
                girlPager.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only flips the flag and restyles onlineText; the caller must push the new value to the list
     * pages.
     */
    private void toggleOnline() {
        online = !online;
        if (online) {
            onlineText.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.bg_text_box_check_park));
            onlineText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gay_purple));
        } else {
            onlineText.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.bg_text_box_park));
            onlineText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_02));
        }
    }

    /**
     * onActivityResult matches request code 1001 and hides the GPS tip if the user turned GPS on.
     */
    private void showGpsDialog() {
        AlertDialog dialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity())).setIcon(R.mipmap.ic_launcher).setTitle(
                "温馨提示").setIcon(R.mipmap.ic_launcher).setMessage("您还没开启定位服务，会影响精确度，是否开启定位服务？")
                .setPositiveButton("确定", (dialog1, which) -> startActivityForResult(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1001))
                .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                .create();
        dialog.show();
    }

    /**
     * The popup and its area listener are created once, but the province list is rebuilt on every
     * call. The last picked province and city are reselected before the popup is shown under the
     * toolbar.
     */
    private void showCityPicker() {
        if (cityPicker == null) {
            cityPicker = new org.lornelia.MIAN.view.SelectAreaPop(getActivity());
            cityPicker.setOnDismissListener(() -> {
            });
            cityPicker.setAreaListener((province, city) -> {
                selectedProvince = province;
                selectedCity = city;
                String addressString = city.getName();
                // Names of 7 or more characters are cut to their first 7 plus "...". A 9-character
                // name shows 7 characters and the dots, and a 7-character name keeps all 7 and
                // gains the dots.
                if (addressString.length() >= 7) {
                    addressString = addressString.substring(0, 7) + "...";
                }
                addressText.setText(addressString);
                // The resident city comes from the cached user's city id; when Area.getCity finds
                // nothing, the unknown_city string is used.
                Area area = Area.getCity(UserCacheManager.getInstance().getUser(coreManager.getSelf().getUserId())
                        .getCityId());
                String residentCity;
                if (area != null) {
                    residentCity = area.getName();
                } else {
                    residentCity = getString(R.string.unknown_city);
                }
                Log.d("residentCity", residentCity);
                // Id "-285" is the nearby entry and clears the city name; "-988" is the
                // resident-city entry and uses residentCity; any other pick uses the city's own
                // name. Each page is then marked to refresh.
                for (UserListFragment userListFragment : boyAdapter.getFragments()) {
                    if (selectedCity != null && selectedCity.getId().equals("-285")) {
                        userListFragment.setCityName(null);
                    } else if (selectedCity != null && selectedCity.getId().equals("-988")) {
                        userListFragment.setCityName(residentCity);
                    } else {
                        userListFragment.setCityName(city.getName());
                    }
                    userListFragment.markNeedRefresh();
                }
                // Same rules for the three girl pages.
                for (UserListFragment userListFragment : girlAdapter.getFragments()) {
                    if (selectedCity != null && selectedCity.getId().equals("-285")) {
                        userListFragment.setCityName(null);
                    } else if (selectedCity != null && selectedCity.getId().equals("-988")) {
                        userListFragment.setCityName(residentCity);
                    } else  {
                        userListFragment.setCityName(city.getName());
                    }
                    userListFragment.markNeedRefresh();
                }
            });
        }
        // Copying into a new list keeps the two inserted entries out of locationHelper's own list.
        // Nearby goes to index 0 and resident city to index 1, ahead of the real provinces.
        ArrayList<ProvinceBean> data = new ArrayList<>(locationHelper.getProvinces());
        ProvinceBean nearbyPcb = new ProvinceBean();
        nearbyPcb.setId("-285");
        nearbyPcb.setName(getString(R.string.park_nearby));
        CityBean nearByCitiBean = new CityBean();
        nearByCitiBean.setId("-285");
        nearByCitiBean.setName(getString(R.string.park_nearby));
        ArrayList<CityBean> nearByCity = new ArrayList<>();
        nearByCity.add(nearByCitiBean);
        nearbyPcb.setCityList(nearByCity);
        data.add(0, nearbyPcb);
        ProvinceBean residentPcb = new ProvinceBean();
        // The resident-city entry uses id "-988", which the area listener maps to the user's own
        // city.
        residentPcb.setId("-988");
        residentPcb.setName(getString(R.string.resident_city));
        CityBean residentCitiBean = new CityBean();
        residentCitiBean.setId("-988");
        residentCitiBean.setName(getString(R.string.resident_city));
        ArrayList<CityBean> residentCity = new ArrayList<>();
        residentCity.add(residentCitiBean);
        residentPcb.setCityList(residentCity);
        data.add(1, residentPcb);
        cityPicker.setProvinces(data);
        cityPicker.selectArea(selectedProvince, selectedCity);
        cityPicker.showBelow(toolbar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 comes from the GPS dialog and the tip text. The tip is only hidden here; if GPS
        // stays off, it keeps showing.
        if (requestCode == 1001) {
            Log.d("resultCode", resultCode + "");
            boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isEnabled) {
                gpsTipText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does the click's work once ClickFilterAspect lets the call proceed through
     * ParkFragmentClickClosure. It is static and takes the fragment as object, so the closure can
     * call it with the saved state.
     */
    static final void handleClick(ParkFragment object, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.iv_search_park:
                object.startActivity(new Intent(object.getActivity(), SearchActivity.class));
                break;
            case R.id.iv_gender_park:
                // 0 becomes 1 and 1 becomes 0, switching between the boy and girl lists.
                object.setGender((object.gender + 1) % 2);
                break;
            case R.id.tv_online_park:
                // Ignored until a page has been chosen; the new flag goes to all five pages, not
                // just the visible one.
                if (object.currentFragment != null) {
                    object.toggleOnline();
                    for (int i = 0; i < object.girlAdapter.getCount(); i++) {
                        UserListFragment fragment = object.girlAdapter.getItem(i);
                        fragment.setOnlineOnly(object.online);
                    }
                    for (int i = 0; i < object.boyAdapter.getCount(); i++) {
                        UserListFragment fragment = object.boyAdapter.getItem(i);
                        fragment.setOnlineOnly(object.online);
                    }
                }
                break;
            case R.id.tv_address_park:
                object.showCityPicker();
                break;
            case R.id.tv_park_tip:
                // Opens the same settings screen with the same request code as the GPS dialog.
                object.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1001);
                break;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The state order this, v, joinPoint must match the slots ParkFragmentClickClosure.run
        // reads; the aspect's aroundClick decides whether handleClick runs for this click.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = new Object[]{this, v, joinPoint};
        aspect.aroundClick(new ParkFragmentClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in initViews.
        Objects.requireNonNull(getActivity()).getContentResolver().unregisterContentObserver(gpsObserver);
    }

    /**
     * Builds the method-execution static part for onClick, whose signature has one View parameter
     * named v and returns void.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ParkFragment.java", ParkFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "org.lornelia.littlemask.ui.fragment.ParkFragment", "android.view.View", "v", "",
                "void"), 234);
    }

    static {
        // Runs once when the class loads, so onClickJoinPoint is set before onClick can use it.
        initJoinPoints();
    }
}
