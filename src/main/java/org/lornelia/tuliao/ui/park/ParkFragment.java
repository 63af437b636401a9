/*
 * Shows a pager of user lists with a title strip, a city picker, an online-only toggle and a
 * GPS-off tip, and the pages depend on the signed-in user's sex value. Every view found through
 * findClickableView routes to onClick, which hands the real work to the static handleClick inside
 * a ParkOnClickClosure given to ClickFilterAspect.aroundClick. City and online choices are pushed
 * to every UserListFragment in pagerAdapter. A content observer is registered in initViews and
 * removed in onDestroy, and it keeps the GPS tip in step with the location setting. Request code
 * 1001 links the settings screen back to onActivityResult.
 */
package org.lornelia.tuliao.ui.park;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.a_2;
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
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.view.SelectAreaPop;
import e.a.b.c.e_2;

public class ParkFragment extends BaseFragment {
    /**
     * Visible while the GPS provider is off, and clicking it opens location settings with request
     * code 1001.
     */
    private TextView gpsTipView;
    private RelativeLayout openVipLayout;
    private RelativeLayout toolbarLayout;
    private TextView onlineView;
    /**
     * Flipped by toggleOnline and then copied to every page in handleClick.
     */
    private boolean onlineFilterOn = false;
    private MagicIndicator magicIndicator;
    /**
     * Package-private so ParkTitleClickListener.handleClick can switch pages.
     */
    ViewPager viewPager;
    private UserListPagerAdapter pagerAdapter;
    private TextView addressView;

    private LocationManager locationManager;
    private CityDataManager areaManager;
    private SelectAreaPop cityPicker;
    /**
     * Holds the last picker choice, null until the first selection, and is passed back to
     * selectArea so the picker reopens on it.
     */
    private ProvinceBean selectedProvince;
    private CityBean selectedCity;

    /**
     * Must run after gpsTipView is assigned, because it may show that view. While GPS is off, the
     * dialog appears at most once per calendar day per user: today's yyyy-MM-dd string is stored
     * under a per-user key, and the dialog is skipped when the stored string matches.
     */
    private void initLocation() {
        areaManager = new CityDataManager();
        areaManager.init(getContext());

        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        String key = "date_tip_open_gps" + coreManager.getSelf().getUserId();
        String date = PreferenceUtil.getString(getContext(), key, "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String today = formatter.format(new Date());
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !date.equals(today)) {
            // The date is saved before the dialog opens, so cancelling it still suppresses it
            // until the date changes.
            PreferenceUtil.putString(getContext(), key, today);
            showGpsDialog();
        }

        // This is checked apart from the dialog, so the tip shows whenever GPS is off, even on
        // days the dialog is skipped. Only gpsObserver and onActivityResult hide it.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean create) {
        initViews();
        loadUserList();
    }

    @SuppressLint("MissingPermission")
    private void initViews() {
        viewPager = (ViewPager) findView(R.id.vp_park);
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        // findClickableView also registers this fragment as the click listener, so each id found
        // this way reaches handleClick.
        addressView = findClickableView(R.id.tv_address_park);
        final List titleList = new ArrayList();
        titleList.add(getString(R.string.park_nearby));
        pagerAdapter = new UserListPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        UserListFragment fragment = new UserListFragment();
        // Sex value 1 selects the girl page types and adds a new-user page, and any other value
        // gives the boy types.
        fragment.setPageType(coreManager.getSelf().getSex() == 1 ? UserListFragment.PageType.GIRL_NEARBY : UserListFragment.PageType.BOY_NEARBY);
        pagerAdapter.addFragment(fragment);

        if (coreManager.getSelf().getSex() == 1) {
            titleList.add(getString(R.string.park_new_user));
            UserListFragment girlNew = new UserListFragment();
            girlNew.setPageType(UserListFragment.PageType.GIRL_NEW_USER);
            pagerAdapter.addFragment(girlNew);
            // This is the title for the last page, which is built after the branch. Titles and
            // pages stay in step, three each for sex 1 (park_nearby, park_new_user,
            // park_sweet_girl) and two otherwise (park_nearby, park_vip).
            titleList.add(getString(R.string.park_sweet_girl));

        } else {
            titleList.add(getString(R.string.park_vip));
        }
        UserListFragment vip = new UserListFragment();
        vip.setPageType(coreManager.getSelf().getSex() == 1 ? UserListFragment.PageType.GIRL_SWEET : UserListFragment.PageType.BOY_VIP);
        pagerAdapter.addFragment(vip);
        viewPager.setAdapter(pagerAdapter);

        toolbarLayout = (RelativeLayout) findView(R.id.rl_toolbar);
        openVipLayout = findClickableView(R.id.rl_open_vip);
        // The return value is unused, and the call only registers the click listener.
        findClickableView(R.id.iv_search_park);
        gpsTipView = findClickableView(R.id.tv_park_tip);

        onlineView = findClickableView(R.id.tv_online_park);

        initLocation();

        // Triggers gpsObserver whenever the allowed location providers change.
        getActivity().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, gpsObserver);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new ParkTitleAdapter(this, titleList));
        magicIndicator.setNavigator(commonNavigator);

        // Links the pager and title strip so a swipe updates the selected title, while title taps
        // go the other way through ParkTitleClickListener.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void loadUserList() {

    }

    /**
     * Only flips the flag and restyles onlineView, and handleClick then pushes the new value to
     * the pages.
     */
    private void toggleOnline() {
        onlineFilterOn = !onlineFilterOn;
        if (onlineFilterOn) {
            onlineView.setBackground(ContextCompat.c(getActivity(), R.drawable.bg_text_box_check_park));
            onlineView.setTextColor(ContextCompat.a(getActivity(), R.color.gay_purple));
        } else {
            onlineView.setBackground(ContextCompat.c(getActivity(), R.drawable.bg_text_box_park));
            onlineView.setTextColor(ContextCompat.a(getActivity(), R.color.text_color_02));
        }
    }

    private void showGpsDialog() {
        new AlertDialog.Builder(getActivity())
                .a(R.mipmap.ic_launcher)
                .b("温馨提示")
                .a(R.mipmap.ic_launcher)
                .a("您还没开启定位服务，会影响精确度，是否开启定位服务？")
                .c("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 1001 is the one onActivityResult checks to hide the tip
                        // once GPS is on.
                        startActivityForResult(intent, 1001);
                    }
                })
                .a("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .a().show();
    }

    /**
     * The picker and its listeners are built on first use only. The province list is rebuilt on
     * every opening with two pseudo-entries in front: id -285 at index 0 and id -988 at index 1,
     * each holding one city with the same id.
     */
    private void showCityPicker() {
        if (cityPicker == null) {
            cityPicker = new SelectAreaPop(getActivity());

            cityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            cityPicker.setOnAreaSelectListener(new SelectAreaPop.OnAreaSelectListener() {
                @Override
                public void onAreaSelected(ProvinceBean province, CityBean city) {
                    selectedProvince = province;
                    selectedCity = city;
                    String cityName = city.getName();
                    // Names of seven or more characters are cut to seven plus "...". A
                    // seven-character name keeps all seven and still gains "...", while an
                    // eight-character name loses its last character.
                    if (cityName.length() >= 7) {
                        cityName = cityName.substring(0, 7) + "...";
                    }
                    addressView.setText(cityName);
                    // The resident city comes from the cached user's city id, and when
                    // Area.getCity finds none the unknown_city string is used.
                    Area area = Area.getCity(UserCacheManager.getInstance().getUser(coreManager.getSelf().getUserId()).getCityId());
                    String residentCity;
                    if (area != null) {
                        residentCity = area.getName();
                    } else {
                        residentCity = getString(R.string.unknown_city);
                    }

                    Log.e("residentCity", residentCity);

                    // For every page, id -285 clears the city (null), -988 uses the resident city
                    // name, and anything else uses the picked city's name. Every page is then
                    // marked to reload.
                    for (UserListFragment fragment : pagerAdapter.getFragments()) {
                        if (selectedCity != null && selectedCity.getId().equals("-285")) {
                            fragment.setCityName((String) null);
                        } else if (selectedCity != null && selectedCity.getId().equals("-988")) {
                            fragment.setCityName(residentCity);
                        } else {
                            fragment.setCityName(city.getName());
                        }
                        fragment.markNeedRefresh();
                    }
                }
            });
        }
        // A new list is built on each opening, so the two pseudo-entries below are added once and
        // do not pile up across openings.
        ArrayList<ProvinceBean> provinces = new ArrayList<>();
        provinces.addAll(areaManager.getProvinces());

        ProvinceBean nearby = new ProvinceBean();
        nearby.setId("-285");
        nearby.setName(getString(R.string.park_nearby));
        CityBean cityBean = new CityBean();
        cityBean.setId("-285");
        cityBean.setName(getString(R.string.park_nearby));
        ArrayList<CityBean> cities = new ArrayList<>();
        cities.add(cityBean);
        nearby.setCityList(cities);
        provinces.add(0, nearby);

        ProvinceBean residentProvince = new ProvinceBean();
        residentProvince.setId("-988");
        residentProvince.setName(getString(R.string.resident_city));
        CityBean residentCityBean = new CityBean();
        residentCityBean.setId("-988");
        residentCityBean.setName(getString(R.string.resident_city));
        ArrayList<CityBean> residentCities = new ArrayList<>();
        residentCities.add(residentCityBean);
        residentProvince.setCityList(residentCities);
        provinces.add(1, residentProvince);

        cityPicker.setProvinces(provinces);

        cityPicker.selectArea(selectedProvince, selectedCity);

        cityPicker.showBelow(toolbarLayout);
    }

    /**
     * Created with a null Handler, so onChange is not delivered on the main thread. The view
     * change is posted with runOnUiThread, and gpsEnabled is read before posting.
     */
    private final ContentObserver gpsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gpsTipView.setVisibility(gpsEnabled ? View.GONE : View.VISIBLE);
                }
            });

            Log.e("gpsStatus", "gps enabled? " + gpsEnabled);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the dialog and the tip click use 1001. The tip is only hidden here, so if GPS stays
        // off it stays visible.
        if (requestCode == 1001) {
            Log.e("resultCode", resultCode + "");
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsTipView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Filled once by the static initializer below and shared by every onClick of every instance.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        e_2 factory = new e_2("ParkFragment.java", ParkFragment.class);
        clickJoinPoint = factory.b("method-execution", factory.b("1", "onClick", "org.lornelia.tuliao.ui.fragment.ParkFragment", "android.view.View", "v", "", "void"), 176);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint;
        // Packed in the order ParkOnClickClosure.run reads them back: fragment, view, join point.
        joinPoint = e_2.a(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        e.a.b.b.a_2 closure = new ParkOnClickClosure(new Object[]{this, v, joinPoint});
        // handleClick runs only through the closure's run, and onClick itself does no dispatch.
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }

    /**
     * Static and given the fragment explicitly so the closure can call it. Ids without a case do
     * nothing.
     */
    static final void handleClick(ParkFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_search_park:
                fragment.startActivity(new Intent(fragment.getActivity(), SearchActivity.class));
                break;
            case R.id.rl_open_vip:
                a_2.f(MembershipCenterActivity.class);
                break;
            case R.id.tv_address_park:
                fragment.showCityPicker();
                break;
            case R.id.tv_online_park:
                // 过滤是否在线
                fragment.toggleOnline();
                // toggleOnline runs first so the loop pushes the new flag, and counting with
                // getCount reaches every page, for example three for sex 1.
                for (int i = 0; i < fragment.pagerAdapter.getCount(); i++) {
                    UserListFragment listFragment = fragment.pagerAdapter.getItem(i);
                    listFragment.setOnlineOnly(fragment.onlineFilterOn);
                }
                break;
            case R.id.tv_park_tip:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Uses the same request code as the dialog, so onActivityResult handles both.
                fragment.startActivityForResult(intent, 1001);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, because the registered observer holds a reference
        // to this fragment.
        getActivity().getContentResolver().unregisterContentObserver(gpsObserver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vest_bag_one_park;
    }

    /**
     * The cast is unchecked, so the caller's target type must match the view's class or the
     * assignment throws ClassCastException.
     */
    private <T extends View> T findClickableView(int viewId) {
        View view = findView(viewId);
        view.setOnClickListener(this);
        return (T) view;
    }
}
