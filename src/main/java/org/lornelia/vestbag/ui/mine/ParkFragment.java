/*
 * Builds a screen around a ViewPager of UserListFragment pages chosen by the current user's sex,
 * with a tab indicator bound to it. It also has a city picker that sets a city filter on every
 * page, an online-only toggle, and a tip text that follows the GPS setting. initViews builds the
 * pages and titles in matching order, then initLocation checks GPS, and a content observer watches
 * the location setting until onDestroy unregisters it. Clicks go through onClick, which wraps them
 * for ClickFilterAspect; the closure ParkClickRunner then calls the static handleClick, which
 * dispatches by view id.
 */
package org.lornelia.vestbag.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.sk.weichat.bean.Area;
import com.sk.weichat.data.cache.UserCacheManager;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.park.SearchActivity;
import com.sk.weichat.ui.park.UserListFragment;
import com.sk.weichat.ui.park.UserListPagerAdapter;
import com.sk.weichat.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.view.SelectAreaPop;

public class ParkFragment extends BaseFragment {

    private RelativeLayout toolbarLayout;
    private TextView parkTipText;

    private MagicIndicator magicIndicator;
    ViewPager viewPager;

    private TextView addressText;
    private TextView onlineParkText;

    /**
     * Created on the first address tap and reused after that, so its two listeners are attached
     * only once.
     */
    private SelectAreaPop cityPicker;
    /**
     * Last province and city chosen in the picker, passed back to selectArea so that reopening
     * shows them; both are null until the first selection.
     */
    private ProvinceBean selectedProvince;
    private CityBean selectedCity;
    private CityDataManager cityDataHelper;

    private boolean onlineFilterOn = false;

    private LocationManager locationManager;

    /**
     * Holds the pages in the same order as the tab titles; handleClick and the city listener walk
     * it to update every page.
     */
    private UserListPagerAdapter pagerAdapter;

    @Override
    protected void onInitData(Bundle savedInstanceState, boolean fromOnCreateView) {
        // initViews must run first, because it creates pagerAdapter and the text views that the
        // later steps use.
        initViews();
        refreshUserLists();
    }

    private void refreshUserLists() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vest_bag_two_park;
    }

    /**
     * Tabs depend on sex: when getSex() is 1 there are three pages (nearby, new users, sweet
     * girls), otherwise two (nearby, VIP). Each title is added next to its fragment, so tab index
     * i matches pager index i.
     */
    @SuppressLint("MissingPermission")
    private void initViews() {
        viewPager = (ViewPager) findView(R.id.vp_park);

        findViewByIdAndBindClick(R.id.iv_search_park);
        addressText = findViewByIdAndBindClick(R.id.tv_address_park);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.park_nearby));

        pagerAdapter = new UserListPagerAdapter(getChildFragmentManager(), 1);

        UserListFragment nearbyParkFragment = new UserListFragment();
        nearbyParkFragment.setSpanSize(true);
        nearbyParkFragment.setPageType(appSession.getCurrentUser().getSex() == 1 ? UserListFragment.PageType.GIRL_NEARBY : UserListFragment.PageType.BOY_NEARBY);
        pagerAdapter.addFragment(nearbyParkFragment);

        if (appSession.getCurrentUser().getSex() == 1) {
            titles.add(getString(R.string.park_new_user));
            UserListFragment newUserFragment = new UserListFragment();
            newUserFragment.setSpanSize(true);
            newUserFragment.setPageType(UserListFragment.PageType.GIRL_NEW_USER);
            pagerAdapter.addFragment(newUserFragment);
            titles.add(getString(R.string.park_sweet_girl));
        } else {
            titles.add(getString(R.string.park_vip));
        }

        // The last page exists in both branches and only its page type differs, which is why its
        // title was already added in the branch above.
        UserListFragment girlFragment = new UserListFragment();
        girlFragment.setSpanSize(true);
        girlFragment.setPageType(appSession.getCurrentUser().getSex() == 1 ? UserListFragment.PageType.GIRL_SWEET : UserListFragment.PageType.BOY_VIP);
        pagerAdapter.addFragment(girlFragment);

        viewPager.setAdapter(pagerAdapter);

        toolbarLayout = (RelativeLayout) findView(R.id.rl_toolbar);
        parkTipText = findViewByIdAndBindClick(R.id.tv_park_tip);
        onlineParkText = findViewByIdAndBindClick(R.id.tv_online_park);

        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);

        // Must come after parkTipText is found, because initLocation may make that view visible.
        initLocation();

        // Re-checks GPS each time the allowed location providers setting changes; onDestroy
        // removes this registration.
        getActivity().getContentResolver()
                .registerContentObserver(Settings.Secure.
                                getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                        false, gpsObserver);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());

        commonNavigator.setAdapter(new ParkIndicatorAdapter(this, titles));

        magicIndicator.setNavigator(commonNavigator);
        // Lets the indicator follow the pager's page changes; taps on titles go the other way
        // through ParkTitleClickListener.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Loads city data for the picker, then handles GPS. The prompt dialog is limited by a stored
     * day string kept per user, while the tip text is shown whenever GPS is off.
     */
    private void initLocation() {
        cityDataHelper = new CityDataManager();

        cityDataHelper.loadCityData(getContext());

        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // The key includes the user id, so each account on the device gets its own daily prompt. A
        // missing key yields the default, which cannot equal a formatted date, so the first check
        // can prompt.
        String date = PreferenceUtil.getString(getContext(), "date_tip_open_gps" + appSession.getCurrentUser().getUserId(), "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String todayDate = sdf.format(new Date());

        // Ask at most once a day to turn GPS on
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !date.equals(todayDate)) {

            // The date is saved before the dialog shows, so cancelling the dialog still uses up
            // today's prompt.
            PreferenceUtil.putString(getContext(), "date_tip_open_gps" + appSession.getCurrentUser().getUserId(), todayDate);

            showGpsDialog();
        }

        // Checked apart from the prompt, so the tip still appears when GPS is off even after
        // today's prompt has been used.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            parkTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the flag and restyles the button to match; it does not touch the pages, which
     * handleClick updates right after.
     */
    private void toggleOnlineFilter() {
        onlineFilterOn = !onlineFilterOn;

        if (onlineFilterOn) {
            onlineParkText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_text_box_check_park));
            onlineParkText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gay_purple));
        } else {
            onlineParkText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_text_box_park));
            onlineParkText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_02));
        }
    }

    /**
     * Offers to open the system location settings; request code 1001 brings the result back to
     * onActivityResult, which hides the tip if GPS is on by then.
     */
    private void showGpsDialog() {
        new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("温馨提示")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("您还没开启定位服务，会影响精确度，是否开启定位服务？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1001);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create().show();
    }

    /**
     * Builds the picker once. On every open it rebuilds the list as a nearby entry at index 0 and
     * a resident-city entry at index 1, each holding one city, followed by the loaded provinces,
     * then restores the last selection and shows the picker under the toolbar.
     */
    private void showCityPicker() {
        if (cityPicker == null) {
            cityPicker = new SelectAreaPop(getActivity());

            cityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            cityPicker.setAreaListener(new SelectAreaPop.OnAreaSelectListener() {
                @Override
                public void onAreaSelected(ProvinceBean province, CityBean city) {
                    selectedProvince = province;
                    selectedCity = city;

                    String addrstr = city.getName();

                    // Names of seven or more characters are cut to the first seven plus "...". A
                    // 9-character name shows 7 characters and "...", and a 7-character name still
                    // gets "..." appended.
                    if (addrstr.length() >= 7) {
                        addrstr = addrstr.substring(0, 7) + "...";
                    }

                    addressText.setText(addrstr);

                    // Maps the cached user's city id to an Area; when no area is found, the
                    // unknown_city string is used instead.
                    Area cityObj = Area.getCity(UserCacheManager.getInstance().getUser(appSession.getCurrentUser().getUserId()).getCityId());

                    String residentCity = cityObj != null ? cityObj.getName() : getString(R.string.unknown_city);
                    Log.e("residentCity", residentCity);

                    // "-285" means nearby (no city filter), "-988" means the user's resident city
                    for (UserListFragment element : pagerAdapter.getFragments()) {
                        if (selectedCity != null && selectedCity.getId().equals("-285")) {
                            element.setCityName(null);
                        } else if (selectedCity != null && selectedCity.getId().equals("-988")) {
                            element.setCityName(residentCity);
                        } else {
                            element.setCityName(city.getName());
                        }

                        // Pages are only flagged here, not reloaded directly.
                        element.markNeedRefresh();
                    }
                }
            });
        }

        // Copied into a new list, so the two inserts below leave the provinces list held by
        // cityDataHelper unchanged.
        ArrayList<ProvinceBean> cities = new ArrayList<>();
        cities.addAll(cityDataHelper.getProvinces());

        ProvinceBean nearbyArea = new ProvinceBean();

        // These ids must match the ones the listener compares against; otherwise a choice falls
        // through to filtering by its literal name.
        nearbyArea.setId("-285");
        nearbyArea.setName(getString(R.string.park_nearby));

        CityBean nearbyCity = new CityBean();
        nearbyCity.setId("-285");
        nearbyCity.setName(getString(R.string.park_nearby));

        ArrayList<CityBean> nearbyCityList = new ArrayList<CityBean>();
        nearbyCityList.add(nearbyCity);

        nearbyArea.setCityList(nearbyCityList);

        cities.add(0, nearbyArea);

        ProvinceBean residentArea = new ProvinceBean();

        residentArea.setId("-988");
        residentArea.setName(getString(R.string.resident_city));

        CityBean residentCity = new CityBean();
        residentCity.setId("-988");
        residentCity.setName(getString(R.string.resident_city));

        ArrayList<CityBean> residentCityList = new ArrayList<CityBean>();
        residentCityList.add(residentCity);

        residentArea.setCityList(residentCityList);

        cities.add(1, residentArea);

        cityPicker.setProvinces(cities);

        // Passes the previous choice back so the picker opens on it; both values are null before
        // the first selection.
        cityPicker.selectArea(selectedProvince, selectedCity);
        cityPicker.showBelow(toolbarLayout);
    }

    /**
     * Handles the return from the location settings opened by the dialog or the tip. Only the
     * current GPS state decides whether the tip hides; resultCode is just logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            Log.e("resultCode", "" + resultCode);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                parkTipText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Describes the onClick execution for the aspect; it is built once in the static initializer
     * and reused for every click's JoinPoint.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        ajc$preClinit();
    }

    static private void ajc$preClinit() {
        Factory click = new Factory("ParkFragment.java", ParkFragment.class);
        clickJoinPoint = click.makeSJP("method-execution", click.makeMethodSig("1", "onClick", "org.lornelia.vestbag.ui.fragment.ParkFragment", "android.view.View", "v", "", "void"), 184);
    }

    @Override
    public void onClick(View v) {
        // Per-click join point that carries this fragment as both this and target, and the clicked
        // view as the argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();

        // Slot order must stay fragment, view, join point to match the casts in
        // ParkClickRunner.run.
        Object[] state = new Object[]{this, v, joinPoint};

        // The click body lives in handleClick and is reached through the closure's run, so it
        // executes when the aspect proceeds with the closure.
        aspect.aroundClick(new ParkClickRunner(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it takes the fragment explicitly; ParkClickRunner supplies it from the state
     * array. Ids with no case do nothing.
     */
    final static void handleClick(ParkFragment fragment, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.iv_search_park:
                Intent park = new Intent(fragment.getActivity(), SearchActivity.class);

                fragment.startActivity(park);
                break;
            case R.id.tv_address_park:
                fragment.showCityPicker();
                break;
            case R.id.tv_park_tip:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                fragment.startActivityForResult(intent, 1001);
                break;
            case R.id.tv_online_park:
                // Toggling before the loop means each page receives the new flag value, not the
                // old one.
                fragment.toggleOnlineFilter();
                for (int i = 0; i < fragment.pagerAdapter.getCount(); i++) {
                    fragment.pagerAdapter.getItem(i).setOnlineOnly(fragment.onlineFilterOn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds a view, makes this fragment its click listener so taps reach onClick, and returns it
     * as whatever type the caller assigns; a mismatched type throws ClassCastException at that
     * assignment.
     */
    private <T extends View> T findViewByIdAndBindClick(int id) {
        T view = (T) findView(id);

        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration made in initViews.
        getActivity().getContentResolver().unregisterContentObserver(gpsObserver);
    }

    /**
     * Created with no Handler, so onChange can arrive off the main thread; the visibility change
     * is therefore posted with runOnUiThread.
     */
    private final ContentObserver gpsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Read on the calling thread and captured as final for use in the posted Runnable.
            final boolean isGpsOnline = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parkTipText.setVisibility(isGpsOnline ? View.GONE : View.VISIBLE);
                }
            });

            Log.e("gpsStatus", "gps enabled? " + isGpsOnline);
        }
    };

}
