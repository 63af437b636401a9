/*
 * Fragment that shows user lists in two sets, a boy pager with two UserListFragment pages and a
 * girl pager with three, each paired with a radio group that is kept in step with it; the gender
 * icon swaps which set is visible. initAfterCreate must run initViews first, because
 * setupListeners and initDefaultPage use the adapters and views it creates. Clicks go from onClick
 * through ClickFilterAspect into the static handleClick, which can flip the gender set, open
 * search, open an area picker, toggle an online-only flag or open location settings. The area
 * picker and the online toggle push their values to every page in both adapters. A GPS tip view is
 * updated at startup, by a content observer on the location-providers setting, and after location
 * settings return with request code 1001.
 */
package org.lornelia.MIAN.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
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
import com.sk.weichat.ui.base.BaseFragment;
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
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.MIAN.view.SelectAreaPop;

public class ParkFragment extends BaseFragment {
    /**
     * Static description of the onClick execution. It is built once by the static initializer and
     * reused by every onClick to create a fresh join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private RelativeLayout toolbar;
    private RadioGroup boyTabGroup;
    private ViewPager boyPager;
    private RadioGroup girlTabGroup;
    private ViewPager girlPager;
    private UserListPagerAdapter boyAdapter;
    private UserListPagerAdapter girlAdapter;
    private ImageView genderIcon;
    private TextView onlineToggle;
    private TextView addressText;
    /**
     * Index of the visible list set: 0 shows the boy tab group and pager, and 1 shows the girl
     * ones. handleClick flips it with (gender + 1) % 2.
     */
    private int gender;
    /**
     * Online-only flag shared by all pages. handleClick pushes it to all five pages, and it also
     * decides the toggle's background and text colour.
     */
    private boolean onlineFilterOn = false;
    /**
     * Page chosen by a tab click or by setGenderTab. Swipes reach it only through the tab listener
     * that their check triggers. handleClick toggles the online filter only while this is
     * non-null.
     */
    private UserListFragment currentFragment;

    private SelectAreaPop addressPicker;
    /**
     * Last area chosen in the picker, null until the first choice. showAddressPicker passes it
     * back to selectArea so the picker reopens on it.
     */
    private CityBean selectedCity;
    private ProvinceBean selectedProvince;
    private CityDataManager locationHelper;
    private TextView gpsTipView;
    private LocationManager locationManager;

    /**
     * Registered at the end of initViews and removed in onDestroy. Because the handler is null,
     * the callback is not posted to the main thread, so the provider state is read here and only
     * the visibility change is pushed through runOnUiThread.
     */
    private final ContentObserver gpsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Objects.requireNonNull throws if the fragment has no activity when a change arrives.
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                gpsTipView.setVisibility(isGpsOpen ? View.GONE : View.VISIBLE);
            });
            Log.d("gpsStatus", "gps enabled? " + isGpsOpen);
        }
    };

    static {
        // Runs once when the class loads, so onClickStaticPart exists before any onClick call.
        initStaticParts();
    }

    /**
     * Records this class, its source name and onClick's signature (public, one View parameter
     * named v, void return) in the static part that each join point built in onClick refers to.
     */
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ParkFragment.java", ParkFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.fragment.ParkFragment", "android.view.View", "v", "",
                        "void"), 234);
    }

    /**
     * Also creates locationHelper and loads its city data; showAddressPicker later reads provinces
     * from it, so this must run before the first address click. The daily-dialog key is a fixed
     * prefix plus the user id, so each account on the device keeps its own once-a-day limit.
     */
    private void checkGpsStatus() {
        locationHelper = new CityDataManager();
        locationHelper.loadCityData(getContext());
        // locationManager is assigned here, before gpsObserver or onActivityResult can read it.
        locationManager = (LocationManager) Objects.requireNonNull(getContext()).getSystemService(Context.LOCATION_SERVICE);
        String dateKey = PreferenceUtil.getString(getContext(), "date_tip_open_gps" + coreManager.getSelf().getUserId(), "");
        // The current day is formatted as a year-month-day string in the default locale and time
        // zone, and it is compared with the stored value by string equality.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !dateKey.equals(currentDate)) {
            // The day is stored before the dialog is shown, so dismissing or cancelling the dialog
            // still counts as shown today.
            PreferenceUtil.putString(getContext(), "date_tip_open_gps" + coreManager.getSelf().getUserId(), currentDate);
            showGpsDialog();
        }
        // The tip does not depend on the daily limit: it is shown whenever GPS is off. When GPS is
        // on, the tip keeps the visibility given by the layout.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_park;
    }

    @Override
    protected void initAfterCreate(Bundle bundle, boolean z) {
        initViews();
        setupListeners();
        initDefaultPage();
    }

    @SuppressLint("MissingPermission")
    private void initViews() {
        // findClickableView makes this fragment the click listener, so each of these ids reaches
        // handleClick.
        genderIcon = (ImageView) findClickableView(R.id.iv_gender_park);
        boyTabGroup = (RadioGroup) findView(R.id.rg_boy);
        boyPager = (ViewPager) findView(R.id.vp_content_boy_park);
        girlTabGroup = (RadioGroup) findView(R.id.rg_girl);
        girlPager = (ViewPager) findView(R.id.vp_content_girl_park);
        // The return value is discarded; the call is made only to attach the click listener.
        findClickableView(R.id.iv_search_park);
        onlineToggle = findClickableView(R.id.tv_online_park);
        addressText = findClickableView(R.id.tv_address_park);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page currently shown in each pager
        // reaches the resumed state.
        boyAdapter = new UserListPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Boy pages: index 0 is nearby and index 1 is VIP, matching rb_boy1_park and rb_boy2_park
        // in setupListeners.
        boyAdapter.addFragment(new UserListFragment());
        boyAdapter.addFragment(new UserListFragment());
        boyPager.setAdapter(boyAdapter);

        girlAdapter = new UserListPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Girl pages: index 0 is nearby, 1 is new user and 2 is sweet, matching rb_girl1_park to
        // rb_girl3_park.
        girlAdapter.addFragment(new UserListFragment());
        girlAdapter.addFragment(new UserListFragment());
        girlAdapter.addFragment(new UserListFragment());
        girlPager.setAdapter(girlAdapter);

        toolbar = (RelativeLayout) findView(R.id.rl_toolbar);

        // The tip view is clickable; handleClick opens location settings from it.
        gpsTipView = findClickableView(R.id.tv_park_tip);
        BLCheckBox listArrangement = (BLCheckBox) findView(R.id.cb_list_arrangement);
        // Stores the grid choice per user, then applies it to every page in both adapters,
        // including pages that are not shown, so switching the gender set keeps the same layout.
        listArrangement.setOnCheckedChangeListener((c, isChecked) -> {
            PreferenceUtil.putBoolean(getContext(), "IS_GRID_ARRANGEMENT" + coreManager.getSelf().getUserId(), isChecked);
            for (int index = 0; index < girlAdapter.getCount(); index++) {
                UserListFragment fragment = girlAdapter.getItem(index);
                fragment.setSpanSizeAndLoadMore(isChecked);
            }
            for (int index = 0; index < boyAdapter.getCount(); index++) {
                UserListFragment fragment = boyAdapter.getItem(index);
                fragment.setSpanSizeAndLoadMore(isChecked);
            }
        });
        // Set after the listener is attached, with a default of true. CompoundButton notifies the
        // listener only when the checked state actually changes, so the pages are updated here
        // only if the stored value differs from the checkbox's layout state.
        listArrangement.setChecked(PreferenceUtil.getBoolean(getContext(), "IS_GRID_ARRANGEMENT" + coreManager.getSelf().getUserId(), true));

        checkGpsStatus();

        // The last argument is false, so only changes to this exact URI notify the observer.
        // onDestroy unregisters it.
        Objects.requireNonNull(getActivity()).getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, gpsObserver);
    }

    /**
     * Boy page 0 gets its page type set here because setGenderTab's case 0 does not set one, while
     * case 1 sets girl page 0 itself.
     */
    private void initDefaultPage() {
        boyAdapter.getItem(0).setPageType(UserListFragment.PageType.BOY_NEARBY);
        int sex = coreManager.getSelf().getSex();
        // 根据用户性别选择初始列表
        gender = sex + 1;
        // Worked through: sex 0 gives gender 1 and (1 + 1) % 2 = 0, the boy set. Sex 1 gives
        // gender 2 and 3 % 2 = 1, the girl set. For a non-negative sex, the result is sex % 2.
        setGenderTab((gender + 1) % 2);
    }

    private void setupListeners() {
        // The first button is checked before the listener is attached, so this initial check fires
        // no callback.
        boyTabGroup.check(R.id.rb_boy1_park);
        // A tab click sets the field currentFragment and the page type, then moves the pager. The
        // resulting onPageSelected checks the same button again, and RadioGroup returns early for
        // an id that is already checked, so the two listeners do not loop.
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
        // A swipe sets the new page's type and checks the matching tab. That check fires the tab
        // listener, which updates the field currentFragment and calls setCurrentItem on the page
        // already shown.
        boyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // This local shadows the currentFragment field. The field changes only through the
                // tab listener that the check below triggers.
                UserListFragment currentFragment = boyAdapter.getItem(position);
                switch (position) {
                    case 0:
                        currentFragment.setPageType(UserListFragment.PageType.BOY_NEARBY);
                        boyTabGroup.check(R.id.rb_boy1_park);
                        break;
                    case 1:
                        currentFragment.setPageType(UserListFragment.PageType.BOY_VIP);
                        boyTabGroup.check(R.id.rb_boy2_park);
                        break;
                }
            }
        });
        girlTabGroup.check(R.id.rb_girl1_park);
        // Same tab-to-page pattern as the boy group, with three pages.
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
        // Same page-to-tab pattern as the boy pager, for positions 0 to 2.
        girlPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                UserListFragment currentFragment = girlAdapter.getItem(position);
                switch (position) {
                    case 0:
                        currentFragment.setPageType(UserListFragment.PageType.GIRL_NEARBY);
                        girlTabGroup.check(R.id.rb_girl1_park);
                        break;
                    case 1:
                        currentFragment.setPageType(UserListFragment.PageType.GIRL_NEW_USER);
                        girlTabGroup.check(R.id.rb_girl2_park);
                        break;
                    case 2:
                        currentFragment.setPageType(UserListFragment.PageType.GIRL_SWEET);
                        girlTabGroup.check(R.id.rb_girl3_park);
                        break;
                }
            }
        });
    }

    /**
     * The cast is unchecked, so a layout view of a different type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    private <T extends View> T findClickableView(int viewId) {
        View v = findView(viewId);
        v.setOnClickListener(this);
        return (T) v;
    }

    /**
     * The parameter shadows the field and is stored first. Only 0 and 1 change the UI; other
     * values are stored with no visible effect. Both cases point currentFragment at page 0 of the
     * chosen set, whichever tab of that set is checked.
     */
    private void setGenderTab(int gender) {
        this.gender = gender;
        switch (gender) {
            case 0:
                currentFragment = boyAdapter.getItem(0);
                genderIcon.setImageResource(R.mipmap.ic_male_list);
                boyTabGroup.setVisibility(View.VISIBLE);
                boyPager.setVisibility(View.VISIBLE);
                girlTabGroup.setVisibility(View.GONE);
                girlPager.setVisibility(View.GONE);
                break;
            case 1:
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
        }
    }

    /**
     * Does nothing when the flag is already off. Otherwise it restores the unchecked style and
     * pushes false to currentFragment only. The flag can only have been turned on through
     * handleClick, which requires currentFragment to be non-null.
     */
    private void resetOnlineFilter() {
        if (!onlineFilterOn) return;
        onlineFilterOn = false;
        onlineToggle.setBackground(ContextCompat.c(Objects.requireNonNull(getActivity()), R.drawable.bg_text_box_park));
        onlineToggle.setTextColor(ContextCompat.a(getActivity(), R.color.text_color_02));
        currentFragment.setOnlineOnly(onlineFilterOn);
    }

    /**
     * Only flips the flag and restyles the toggle; handleClick pushes the new value to the pages.
     */
    private void toggleOnlineFilter() {
        onlineFilterOn = !onlineFilterOn;
        if (onlineFilterOn) {
            onlineToggle.setBackground(ContextCompat.c(Objects.requireNonNull(getActivity()), R.drawable.bg_text_box_check_park));
            onlineToggle.setTextColor(ContextCompat.a(getActivity(), R.color.gay_purple));
        } else {
            onlineToggle.setBackground(ContextCompat.c(Objects.requireNonNull(getActivity()), R.drawable.bg_text_box_park));
            onlineToggle.setTextColor(ContextCompat.a(getActivity(), R.color.text_color_02));
        }
    }

    /**
     * The button that starts location settings uses request code 1001, the code onActivityResult
     * checks. The other button only dismisses the dialog.
     */
    private void showGpsDialog() {
        AlertDialog dialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()))
                .a(R.mipmap.ic_launcher)
                .b("温馨提示")
                .a(R.mipmap.ic_launcher)
                .a("您还没开启定位服务，会影响精确度，是否开启定位服务？")
                .c("确定", (dialog1, which) -> {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1001);
                })
                .a("取消", (dialog12, which) -> dialog12.dismiss())
                .a();
        dialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // 点击事件先交给 ClickFilterAspect，再由 handleClick 处理
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new ParkClickAction(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it receives the fragment explicitly and reaches its private members through it.
     */
    static final void handleClick(ParkFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_gender_park:
                // Flips the set: 0 becomes 1 and 1 becomes 0.
                int target = (fragment.gender + 1) % 2;
                fragment.setGenderTab(target);
                break;
            case R.id.iv_search_park:
                fragment.startActivity(new Intent(fragment.getActivity(), SearchActivity.class));
                break;
            case R.id.tv_address_park:
                fragment.showAddressPicker();
                break;
            case R.id.tv_online_park:
                // The flag is pushed to every page of both sets, not just currentFragment, so
                // switching the gender set keeps the filter consistent.
                if (fragment.currentFragment != null) {
                    fragment.toggleOnlineFilter();
                    for (int index = 0; index < fragment.girlAdapter.getCount(); index++) {
                        UserListFragment item = fragment.girlAdapter.getItem(index);
                        item.setOnlineOnly(fragment.onlineFilterOn);
                    }
                    for (int index = 0; index < fragment.boyAdapter.getCount(); index++) {
                        UserListFragment item = fragment.boyAdapter.getItem(index);
                        item.setOnlineOnly(fragment.onlineFilterOn);
                    }
                }
                break;
            case R.id.tv_park_tip:
                // Uses the same request code as the GPS dialog, so onActivityResult handles both
                // paths.
                fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1001);
                break;
        }
    }

    /**
     * The picker and its listeners are created once. The province list is rebuilt on every call
     * from a copy of the helper's list, so inserting the two extra entries leaves the helper's own
     * list unchanged.
     */
    private void showAddressPicker() {
        if (addressPicker == null) {
            addressPicker = new SelectAreaPop(getActivity());
            addressPicker.setOnDismissListener(() -> {
            });
            // selectedCity is the city just chosen, so the null checks in the loops below test
            // that same city.
            addressPicker.setAreaListener((province, city) -> {
                selectedProvince = province;
                selectedCity = city;

                String addressFormatted = city.getName();
                // Names of seven or more characters become their first seven plus "...". For
                // example, a nine-character name shows seven characters and the ellipsis; a
                // seven-character name also gets the ellipsis.
                if (addressFormatted.length() >= 7) {
                    addressFormatted = addressFormatted.substring(0, 7) + "...";
                }
                addressText.setText(addressFormatted);
                // The resident city name comes from the cached user's city id. If Area.getCity
                // returns null, the unknown_city string is used instead. This lookup runs on every
                // selection, even when the choice is not the resident entry.
                UserCacheManager userCache = UserCacheManager.getInstance();
                Area area = Area.getCity(userCache.getUser(coreManager.getSelf().getUserId()).getCityId());
                String residentCity = getString(R.string.unknown_city);
                if (area != null) {
                    residentCity = area.getName();
                }
                Log.d("residentCity", residentCity);
                // For each page, id -285 (the nearby entry) clears the city name, id -988 (the
                // resident entry) uses the resident city name, and any other id uses the chosen
                // city's name. markNeedRefresh then flags the page.
                for (UserListFragment fragment: boyAdapter.getFragments()) {
                    if (selectedCity != null && selectedCity.getId().equals("-285")) {
                        fragment.setCityName(null);
                    } else if (selectedCity != null && selectedCity.getId().equals("-988")) {
                        fragment.setCityName(residentCity);
                    } else {
                        fragment.setCityName(city.getName());
                    }
                    fragment.markNeedRefresh();
                }
                for (UserListFragment fragment: girlAdapter.getFragments()) {
                    if (selectedCity != null && selectedCity.getId().equals("-285")) {
                        fragment.setCityName(null);
                    } else if (selectedCity != null && selectedCity.getId().equals("-988")) {
                        fragment.setCityName(residentCity);
                    } else {
                        fragment.setCityName(city.getName());
                    }
                    fragment.markNeedRefresh();
                }
            });
        }
        // The nearby entry is inserted at index 0 with id -285, and the resident entry at index 1
        // with id -988. These are the ids the area listener above tests for.
        ArrayList<ProvinceBean> provinces = new ArrayList<>(locationHelper.getProvinces());
        ProvinceBean nearbyProvince = new ProvinceBean();
        nearbyProvince.setId("-285");
        nearbyProvince.setName(getString(R.string.park_nearby));
        CityBean nearbyCity = new CityBean();
        nearbyCity.setId("-285");
        nearbyCity.setName(getString(R.string.park_nearby));
        ArrayList<CityBean> nearbyCities = new ArrayList<>();
        nearbyCities.add(nearbyCity);
        nearbyProvince.setCityList(nearbyCities);
        provinces.add(0, nearbyProvince);
        ProvinceBean residentProvince = new ProvinceBean();
        residentProvince.setId("-988");
        residentProvince.setName(getString(R.string.resident_city));
        CityBean residentCity = new CityBean();
        residentCity.setId("-988");
        residentCity.setName(getString(R.string.resident_city));
        ArrayList<CityBean> residentCities = new ArrayList<>();
        residentCities.add(residentCity);
        residentProvince.setCityList(residentCities);
        provinces.add(1, residentProvince);
        addressPicker.setProvinces(provinces);
        // Passes the previous selection back to the picker; both values are null before the first
        // choice.
        addressPicker.selectArea(selectedProvince, selectedCity);
        addressPicker.showBelow(toolbar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                Log.d("resultCode", "" + resultCode);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    gpsTipView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in initViews.
        Objects.requireNonNull(getActivity()).getContentResolver().unregisterContentObserver(gpsObserver);
    }
}
