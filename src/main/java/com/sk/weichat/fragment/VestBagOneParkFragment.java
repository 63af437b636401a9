/*
 * Builds a screen of user-list pages in a ViewPager, with a radio-button tab row kept in step with
 * the pager, a city picker, an online-only toggle and a GPS tip. initAfterCreate finds the views
 * and builds the pages, whose count depends on the user's sex value, then wires the listeners.
 * Clicks go through ClickFilterAspect's around advice and ViewClickClosure to the static
 * onClick_aroundBody0, which dispatches by view id. Picker choices and the online toggle are
 * pushed to every UserListFragment in pagerAdapter. A ContentObserver on the location setting
 * keeps the GPS tip in sync until onDestroy unregisters it.
 */
package com.sk.weichat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.sk.weichat.bean.Area;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.park.SearchActivity;
import com.sk.weichat.ui.park.UserListFragment;
import com.sk.weichat.ui.park.UserListPagerAdapter;
import com.sk.weichat.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.MIAN.view.SelectAreaPop;

public class VestBagOneParkFragment extends BaseFragment {
    /**
     * Static join-point descriptor for onClick, filled by initJoinPoints from the static
     * initializer at class load, so it exists before any click builds a JoinPoint from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }

    private RadioGroup tabGroup;

    private RadioButton nearbyRadio;

    private RadioButton newUserRadio;

    private RadioButton roleRadio;

    private ViewPager viewPager;

    private RelativeLayout vipLayout;

    /**
     * Created on the first showCityPicker call and reused afterwards, so its listeners are
     * attached only once.
     */
    private SelectAreaPop cityPickerPopup;

    private TextView addressView;
    /**
     * Last province and city chosen in the picker; both start null and are handed back to
     * selectArea each time the picker reopens.
     */
    private ProvinceBean province;
    private CityBean city;

    /**
     * Loaded in initLocation and read by showCityPicker for the real province list.
     */
    private CityDataManager areaLoader;

    private RelativeLayout toolbarLayout;

    private TextView gpsTipView;

    /**
     * Set in initLocation before gpsObserver is registered, because onChange and onActivityResult
     * both query it.
     */
    private LocationManager locationManager;

    private TextView onlineView;

    /**
     * Online-only filter state; toggleOnlineFilter flips it and the click handler then copies it
     * into every page.
     */
    private boolean isOnline = false;

    /**
     * Built with a null Handler, so onChange can arrive off the main thread; the visibility change
     * is therefore posted with runOnUiThread. It is registered in initViews and unregistered in
     * onDestroy.
     */
    private final ContentObserver gpsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gpsTipView.setVisibility(enabled ? View.GONE : View.VISIBLE);
                }
            });
            Log.e("gpsStatus", "gps enabled? " + enabled);
        }
    };

    /**
     * Holds three pages when the user's sex value is 1 (nearby, new user, role) and two otherwise
     * (nearby, role); both listeners in setupListeners depend on this index layout.
     */
    private UserListPagerAdapter pagerAdapter;

    // Join point data for the woven onClick advice
    private static void initJoinPoints() {
        Factory factory = new Factory("VestBagOneParkFragment.java", VestBagOneParkFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.fragment.VestBagOneParkFragment", "android.view.View", "v", "",
                        "void"), 229);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean restoredFromPrevious) {
        // initViews runs first because the listeners set up next use tabGroup, viewPager and
        // pagerAdapter, which it creates.
        initViews();

        setupListeners();
        initExtras();
    }

    private void initExtras() {
    }

    private void setupListeners() {
        // Each tab bolds its own button at 18sp, shrinks the other two to 12sp, sets the page type
        // on the matching page and moves the pager there.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_nearby:
                        nearbyRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        nearbyRadio.setTextSize(18f);
                        newUserRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        newUserRadio.setTextSize(12f);
                        roleRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        roleRadio.setTextSize(12f);
                        pagerAdapter.getItem(0).setPageType(coreManager.getSelf().getSex() == 1 ? UserListFragment.PageType.GIRL_NEARBY : UserListFragment.PageType.BOY_NEARBY);
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_new_user:
                        nearbyRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        nearbyRadio.setTextSize(12f);
                        newUserRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        newUserRadio.setTextSize(18f);
                        roleRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        roleRadio.setTextSize(12f);
                        pagerAdapter.getItem(1).setPageType(UserListFragment.PageType.GIRL_NEW_USER);
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_role:
                        nearbyRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        nearbyRadio.setTextSize(12f);
                        newUserRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        newUserRadio.setTextSize(12f);
                        roleRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        roleRadio.setTextSize(18f);
                        // The role tab maps to page 2 when the sex value is 1 and to page 1
                        // otherwise, matching how many pages initViews added; with two pages, for
                        // example, it sets BOY_VIP on page 1.
                        pagerAdapter.getItem(coreManager.getSelf().getSex() == 1 ? 2 : 1).setPageType(coreManager.getSelf().getSex() == 1 ? UserListFragment.PageType.GIRL_SWEET : UserListFragment.PageType.BOY_VIP);
                        viewPager.setCurrentItem(coreManager.getSelf().getSex() == 1 ? 2 : 1);
                        break;
                }
            }
        });

        // Swiping sets the page type and checks the matching tab, which re-enters the tab
        // listener; the exchange stops because RadioGroup.check on the already checked id does not
        // notify again.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                UserListFragment fragment = pagerAdapter.getItem(position);
                switch (position) {
                    case 0:
                        fragment.setPageType(coreManager.getSelf().getSex() == 1 ? UserListFragment.PageType.GIRL_NEARBY : UserListFragment.PageType.BOY_NEARBY);
                        tabGroup.check(R.id.rb_nearby);
                        break;
                    case 1:
                        // Page 1 is the new-user page when there are three pages and the role page
                        // when there are two, so both the page type and the tab to check depend on
                        // the sex value.
                        fragment.setPageType(coreManager.getSelf().getSex() == 1 ? UserListFragment.PageType.GIRL_NEW_USER : UserListFragment.PageType.BOY_VIP);
                        if (coreManager.getSelf().getSex() == 1) {
                            tabGroup.check(R.id.rb_new_user);
                        } else {
                            tabGroup.check(R.id.rb_role);
                        }
                        break;
                    case 2:
                        fragment.setPageType(UserListFragment.PageType.GIRL_SWEET);
                        tabGroup.check(R.id.rb_role);
                        break;
                }
            }
        });

        // Checked after both listeners are attached, so the starting tab goes through the same
        // styling and page-type path as a user tap.
        tabGroup.check(R.id.rb_nearby);
    }

    @SuppressLint("MissingPermission")
    private void initViews() {
        tabGroup = (RadioGroup) findView(R.id.rg_user);
        nearbyRadio = (RadioButton) findView(R.id.rb_nearby);
        newUserRadio = (RadioButton) findView(R.id.rb_new_user);
        // Only made visible here; for any other sex value the button keeps whatever visibility the
        // layout gives it.
        if (coreManager.getSelf().getSex() == 1) {
            newUserRadio.setVisibility(View.VISIBLE);
        }

        roleRadio = (RadioButton) findView(R.id.rb_role);
        viewPager = (ViewPager) findView(R.id.vp_park);
        // findClickableView also registers this fragment as the click listener, which is how these
        // views reach onClick.
        vipLayout = findClickableView(R.id.rl_open_vip);

        // Only the listener registration matters for the search icon, so the returned view is not
        // kept.
        findClickableView(R.id.iv_search_park);
        addressView = findClickableView(R.id.tv_address_park);

        pagerAdapter = new UserListPagerAdapter(getChildFragmentManager(), 1);
        pagerAdapter.addFragment(new UserListFragment());
        if (coreManager.getSelf().getSex() == 1) {
            pagerAdapter.addFragment(new UserListFragment());
        }
        pagerAdapter.addFragment(new UserListFragment());
        viewPager.setAdapter(pagerAdapter);

        toolbarLayout = (RelativeLayout) findView(R.id.rl_toolbar);

        // Found before initLocation runs, because initLocation may make it visible.
        gpsTipView = findClickableView(R.id.tv_park_tip);

        onlineView = findClickableView(R.id.tv_online_park);

        // Must come before the observer registration: it sets locationManager, which gpsObserver
        // reads on every change.
        initLocation();

        // notifyForDescendants is false, so only changes to this exact settings URI trigger
        // gpsObserver.
        getActivity().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, gpsObserver);

        if (coreManager.getSelf().getSex() == 1) {
            roleRadio.setText(getString(R.string.park_sweet_girl));
            vipLayout.setVisibility(View.VISIBLE);
        } else {
            roleRadio.setText(getString(R.string.park_vip));
            vipLayout.setVisibility(View.GONE);
        }
    }

    private void initLocation() {
        areaLoader = new CityDataManager();
        areaLoader.loadCityData(getContext());

        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // Ask to enable GPS at most once a day
        String date = PreferenceUtil.getString(getContext(), "date_tip_open_gps" + coreManager.getSelf().getUserId(), "");
        // The preference key includes the user id, so each account on the device has its own
        // once-per-day limit.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The date is stored before the dialog is shown, so cancelling still counts as today's
        // prompt; the prompt appears only while GPS is off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !date.equals(todayDate)) {
            PreferenceUtil.putString(getContext(), "date_tip_open_gps" + coreManager.getSelf().getUserId(), todayDate);
            showLocationDialog();
        }
        // The tip shows whenever GPS is off, whether or not the dialog was shown today.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsTipView.setVisibility(View.VISIBLE);
        }
    }

    private void showCityPicker() {
        if (cityPickerPopup == null) {
            cityPickerPopup = new SelectAreaPop(getActivity());
            cityPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // Stores the choice on the fragment, shortens the label, pushes a city filter to every
            // page and marks each page for refresh.
            cityPickerPopup.setAreaListener(new SelectAreaPop.OnAreaSelectListener() {
                @Override
                public void onAreaSelected(ProvinceBean province, CityBean city) {
                    VestBagOneParkFragment.this.province = province;
                    VestBagOneParkFragment.this.city = city;

                    String cityText = city.getName();
                    // Names of 7 or more characters keep the first 7 and gain "...": a 9-character
                    // name becomes 7 characters plus "...", and an exactly 7-character name also
                    // gets the suffix.
                    if (cityText.length() >= 7) {
                        cityText = cityText.substring(0, 7) + "...";
                    }
                    addressView.setText(cityText);

                    // 更新 UserListFragment
                    Area area = Area.getCity(UserCacheManager.getInstance().getUser(coreManager.getSelf().getUserId()).getCityId());
                    // The resident city comes from the cached user's cityId; when Area.getCity
                    // returns null, the unknown_city string is used instead.
                    String residentCity = area != null ? area.getName() : getString(R.string.unknown_city);
                    Log.e("residentCity", residentCity);
                    Collection<UserListFragment> fragments = pagerAdapter.getFragments();
                    for (UserListFragment fragment : fragments) {
                        // The pseudo nearby city clears the filter with null, the resident pseudo
                        // city filters by residentCity, and any real city filters by its own name.
                        if (VestBagOneParkFragment.this.city != null && VestBagOneParkFragment.this.city.getId().equals("-285")) {
                            fragment.setCityName(null);
                        } else if (VestBagOneParkFragment.this.city != null && VestBagOneParkFragment.this.city.getId().equals("-988")) {
                            fragment.setCityName(residentCity);
                        } else {
                            fragment.setCityName(city.getName());
                        }
                        fragment.markNeedRefresh();
                    }
                }
            });
        }

        // Pseudo entries: "-285" for nearby, "-988" for the resident city
        ArrayList<ProvinceBean> provinces = new ArrayList<>();
        // A new list is built on every open, so the two pseudo entries are inserted fresh each
        // time instead of piling up in the loader's list.
        provinces.addAll(areaLoader.getProvinces());
        ProvinceBean nearby = new ProvinceBean();
        nearby.setId("-285");
        nearby.setName(getString(R.string.park_nearby));
        CityBean cityBean = new CityBean();
        cityBean.setId("-285");
        cityBean.setName(getString(R.string.park_nearby));
        ArrayList<CityBean> cityBeanList = new ArrayList<>();
        cityBeanList.add(cityBean);
        nearby.setCityList(cityBeanList);
        // Inserted at index 0 and then 1, the nearby entry comes first and the resident entry
        // second, ahead of all real provinces.
        provinces.add(0, nearby);

        ProvinceBean resident = new ProvinceBean();
        resident.setId("-988");
        resident.setName(getString(R.string.resident_city));
        CityBean residentCity = new CityBean();
        residentCity.setId("-988");
        residentCity.setName(getString(R.string.resident_city));
        ArrayList<CityBean> residentCityList = new ArrayList<>();
        residentCityList.add(residentCity);
        resident.setCityList(residentCityList);
        provinces.add(1, resident);
        cityPickerPopup.setProvinces(provinces);

        // Reopens at the previous choice; on the first open, province and city are still null.
        cityPickerPopup.selectArea(province, city);
        cityPickerPopup.showBelow(toolbarLayout);
    }

    private void toggleOnlineFilter() {
        // The flag flips before the styling, so the checked background and purple text show
        // exactly when isOnline is true.
        isOnline = !isOnline;
        if (isOnline) {
            onlineView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_text_box_check_park));
            onlineView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gay_purple));
        } else {
            onlineView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_text_box_park));
            onlineView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_02));
        }
    }

    private void showLocationDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(R.mipmap.ic_launcher)
                .setTitle("温馨提示")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("您还没开启定位服务，会影响精确度，是否开启定位服务？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 1001 is shared with the GPS tip click, so onActivityResult
                        // handles both ways into the settings screen.
                        startActivityForResult(intent, 1001);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only hides the tip; if GPS is still off the tip stays visible, and later setting changes
        // are handled by gpsObserver.
        if (requestCode == 1001) {
            Log.e("resultCode", resultCode + "");
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsTipView.setVisibility(View.GONE);
            }
        }
    }

    // The click body runs through ClickFilterAspect's around advice
    @Override
    public void onClick(View v) {
        // The join point records this fragment as both this and target, with the clicked view as
        // the argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The order fragment, view, join point must match the casts in ViewClickClosure.run.
        Object[] args = {this, v, joinPoint};
        // The click body runs only if the aspect's advice invokes the closure's run, which then
        // calls onClick_aroundBody0.
        aspect.aroundClick(new ViewClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so the content resolver no longer calls into
        // this fragment after it is destroyed.
        getActivity().getContentResolver().unregisterContentObserver(gpsObserver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vest_bag_one;
    }

    /**
     * Sets this fragment as the click listener and returns the view cast unchecked to whatever
     * type the caller assigns, so a wrong target type fails with ClassCastException at the call
     * site.
     */
    private <T extends View> T findClickableView(int id) {
        View view = findView(id);
        view.setOnClickListener(this);
        return (T) view;
    }

    /**
     * Static and given the fragment explicitly so ViewClickClosure can call it from run; it
     * dispatches on the clicked view's id and does not use the join point.
     */
    static final void onClick_aroundBody0(final VestBagOneParkFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_search_park:
                fragment.startActivity(new Intent(fragment.getActivity(), SearchActivity.class));
                break;
            case R.id.tv_address_park:
                fragment.showCityPicker();
                break;
            case R.id.rl_open_vip:
                ActivityUtils.startActivity(MembershipCenterActivity.class);
                break;
            // Opens location settings with the same request code as the dialog, so coming back
            // lands in onActivityResult's 1001 branch.
            case R.id.tv_park_tip:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                fragment.startActivityForResult(intent, 1001);
                break;
            case R.id.tv_online_park:
                // Toggles first so the loop copies the new isOnline value into every page, two or
                // three depending on the pager.
                fragment.toggleOnlineFilter();
                for (int i = 0; i < fragment.pagerAdapter.getCount(); i++) {
                    fragment.pagerAdapter.getItem(i).setOnlineOnly(fragment.isOnline);
                }
                break;
        }
    }
}
