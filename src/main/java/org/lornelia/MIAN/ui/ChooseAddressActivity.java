/*
 * Lets the user pick a place. The phone-state and location permissions are requested in turn, then
 * the device is located, its city is shown, and a map keyword search fills a paged list. The
 * keyword starts as the towardsActivity entry chosen by the category extra, and typed text
 * replaces it. Picking a city from the popup restarts the search at page 0. searchPlaces and
 * PlaceListCallback share pageIndex, and the callback advances it after each non-empty page.
 * Choosing an item either returns the Place as the result (type 0) or opens PublishProgramActivity
 * with it.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.map.BaiduMapHelper;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.map.bean.Place;
import com.sk.weichat.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.PlaceAdapter;
import org.lornelia.MIAN.permission.utils.PermissionRequestUtil;
import org.lornelia.MIAN.util.CityDataManager;
import org.lornelia.MIAN.view.CityPickerPopup;

/**
 * 选择地址
 */
public class ChooseAddressActivity extends BaseTitleActivity implements View.OnClickListener, TextWatcher,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Request codes tell the permission callback which batch it is reporting on. A phone-state
     * grant chains into the location request.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1001;
    private static final int PHONE_STATE_PERMISSION_REQUEST = 1002;

    private EditText keywordInput;
    private TextView cityView;
    private RecyclerView recyclerView;

    /**
     * Next page to request. Every new search resets it to 0, and PlaceListCallback increments it
     * only when a page brings data, so page 0 replaces the list and later pages append.
     */
    public int pageIndex = 0;
    public SmartRefreshLayout refreshLayout;
    public PlaceAdapter placeAdapter;

    /**
     * Taken from the "type" extra, default 0. With 0 the chosen place is returned to the caller;
     * any other value forwards it to PublishProgramActivity.
     */
    private int type;
    /**
     * Index into R.array.towardsActivity that picks the initial keyword. It is also forwarded to
     * PublishProgramActivity.
     */
    private int category;
    private String keyword;

    /**
     * Stays empty until location succeeds, location fails (the Beijing string is used) or the
     * popup picks a city. searchPlaces sends nothing while it is empty.
     */
    private String cityName;

    /**
     * Both helpers are created only in startLocation, so they stay null until the permission chain
     * reaches that method.
     */
    private MapHelper mapHelper;
    private CityDataManager locationHelper;

    private PermissionRequestUtil permissionRequester;
    /**
     * Created once in initView and reused by every search. Each callback holds the activity
     * through a WeakReference.
     */
    private PlaceListCallback placeCallback;
    private RefreshErrorCallback errorCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.choose_location_program);
        cityView = findViewById(R.id.tv_city_name);
        cityView.setOnClickListener(this);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh is off. Only load-more is active, and it fetches the page held in
        // pageIndex through searchPlaces.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) refreshlayout -> searchPlaces());
        placeAdapter = new PlaceAdapter();
        placeAdapter.setOnItemClickListener(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(placeAdapter);
        keywordInput = findViewById(R.id.edt_keyword);
        keywordInput.addTextChangedListener(this);

        placeCallback = new PlaceListCallback(this);
        errorCallback = new RefreshErrorCallback(this);

        // The chain is: phone-state grant, then location request, then location grant, then
        // startLocation. A denial of either request goes to deniedForever.
        permissionRequester = new PermissionRequestUtil(this, new PermissionRequestUtil.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                if (requestCode == PHONE_STATE_PERMISSION_REQUEST) {
                    requestLocationPermission();
                } else if (requestCode == LOCATION_PERMISSION_REQUEST) {
                    startLocation();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, ArrayList<String> perms) {
                deniedForever(requestCode);
            }
        }, true, false);
        // Registered so that the requester receives this activity's lifecycle events.
        getLifecycle().addObserver(permissionRequester);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions,
                                           @NonNull @NotNull int[] grantResults) {
        // Results are forwarded to the requester, which answers through onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestPhoneStatePermission() {
        // READ_PHONE_STATE is requested first only on API 30 (R) and above. Lower versions go
        // straight to the location request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionRequester.requestPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE
            }, PHONE_STATE_PERMISSION_REQUEST);
        } else {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        // Below API 23 no runtime request is made, so locating starts straight away on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionRequester.requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, LOCATION_PERMISSION_REQUEST);
        } else {
            startLocation();
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by Back or by an outside touch, worded for whichever
     * request was refused. The first callback opens the app settings and the second finishes the
     * activity. Any other request code shows nothing.
     */
    public void deniedForever(int requestCode) {
        if (requestCode == PHONE_STATE_PERMISSION_REQUEST) {
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_read_phone_state),
                            getString(R.string.cancel), getString(R.string.confirm),
                            () -> permissionRequester.openAppSettings(), this::finish, false)
                    .show();
        } else if (requestCode == LOCATION_PERMISSION_REQUEST) {
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(getString(R.string.warm_prompt),
                            getString(R.string.cannot_positioning_authority_please_open_setting),
                            getString(R.string.cancel), getString(R.string.confirm),
                            () -> permissionRequester.openAppSettings(), this::finish, false)
                    .show();
        }
    }

    @Override
    protected void afterInitView() {
        // category must be a valid index into the towardsActivity array, for example 2 selects the
        // third entry. If the intent is null, keyword stays null.
        if (getIntent() != null) {
            category = getIntent().getIntExtra("category", 0);
            type = getIntent().getIntExtra("type", 0);
            keyword = getResources().getStringArray(R.array.towardsActivity)[category];
        }
        // The whole locate-then-search flow starts here. No search runs before this point.
        requestPhoneStatePermission();
    }

    @Override
    public void onClick(View v) {
        // Only cityView registers this listener, so every click here opens the city picker.
        showCityPicker();
    }

    private void showCityPicker() {
        CityPickerPopup picker = new CityPickerPopup(this);
        // A newly picked city restarts from page 0 with the current keyword unchanged.
        picker.setListener(city -> {
            cityName = city;
            cityView.setText(city);
            pageIndex = 0;
            searchPlaces();
        });
        picker.setProvinces(locationHelper.getProvinces());
        // Dims the window to half alpha while the picker is shown.
        picker.setWindowAlpha(this, 0.5f);
        picker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void startLocation() {
        // Creates the map helper and loads the city data the picker needs. A location request is
        // made only when the helper is the Baidu implementation; with any other helper, nothing
        // triggers the first search.
        mapHelper = MapHelper.create(this);
        locationHelper = new CityDataManager();
        locationHelper.loadCityData(this);
        getLifecycle().addObserver(mapHelper);
        if (mapHelper instanceof BaiduMapHelper) {
            ((BaiduMapHelper) mapHelper).requestLocation(new LocationSuccessCallback(this),
                    new LocationErrorCallback(this));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With type 0 the Place goes back under "place" with RESULT_OK. Otherwise it is sent,
        // together with category, to PublishProgramActivity.
        Place place = placeAdapter.getItem(position);
        if (type == 0) {
            Intent intent = new Intent();
            intent.putExtra("place", place);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, PublishProgramActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("place", place);
            startActivity(intent);
            // This screen finishes in both branches.
            finish();
        }
    }

    private void searchPlaces() {
        // Guards every path into the search: typing, city pick, location callbacks and load-more.
        // With no city, only a toast is shown.
        if (TextUtils.isEmpty(cityName)) {
            ToastUtils.showShort("城市名为空，无法搜索");
            return;
        }
        // The page sent is whatever pageIndex holds at call time. Pages go to placeCallback and
        // failures to errorCallback.
        mapHelper.search(cityName, keyword, pageIndex, placeCallback, errorCallback);
    }

    /**
     * Empty bodies required by TextWatcher. Only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches on every edit that leaves text in the field. Clearing the field keeps the
        // previous keyword and list.
        if (!TextUtils.isEmpty(s.toString())) {
            keyword = s.toString();
            pageIndex = 0;
            searchPlaces();
        }
    }

    /**
     * When location fails, the failure message is shown, the Beijing string becomes the city, and
     * the search still runs.
     */
    private static class LocationErrorCallback implements MapHelper.ErrorCallback {

        private final WeakReference<ChooseAddressActivity> activityRef;

        public LocationErrorCallback(ChooseAddressActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(Throwable throwable) {
            ChooseAddressActivity activity = activityRef.get();
            ToastUtil.showToast(activity, activity.getString(R.string.tip_auto_location_failed) + throwable.getMessage());
            activity.cityView.setText(R.string.beijing);
            activity.cityName = activity.getString(R.string.beijing);
            activity.searchPlaces();
        }
    }

    /**
     * A null or empty page marks no more data and leaves pageIndex as it is. Example: the first
     * search at page 0 calls setNewData and pageIndex becomes 1. A load-more then requests page 1,
     * which is appended, and pageIndex becomes 2.
     */
    private static class PlaceListCallback implements MapHelper.SuccessCallback<List<Place>> {

        private final WeakReference<ChooseAddressActivity> activityRef;

        public PlaceListCallback(ChooseAddressActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(List<Place> placeList) {
            ChooseAddressActivity activity = activityRef.get();
            if (placeList == null || placeList.isEmpty()) {
                activity.refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            activity.refreshLayout.finishLoadMore();
            if (activity.pageIndex == 0) {
                activity.placeAdapter.setNewData(placeList);
            } else {
                activity.placeAdapter.addData(placeList);
            }
            activity.pageIndex++;
        }
    }

    /**
     * Marks the load-more as failed and leaves pageIndex unchanged, so the next load-more retries
     * the same page.
     */
    private static class RefreshErrorCallback implements MapHelper.ErrorCallback {

        private final WeakReference<ChooseAddressActivity> activityRef;

        public RefreshErrorCallback(ChooseAddressActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(Throwable throwable) {
            ChooseAddressActivity activity = activityRef.get();
            ToastUtil.showToast(activity, throwable.getMessage());
            activity.refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Uses the located city for both the label and cityName, then runs the first search with the
     * current pageIndex.
     */
    private static class LocationSuccessCallback implements MapHelper.SuccessCallback<BDLocation> {

        private final WeakReference<ChooseAddressActivity> activityRef;

        public LocationSuccessCallback(ChooseAddressActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(BDLocation bdLocation) {
            ChooseAddressActivity activity = activityRef.get();
            activity.cityName = bdLocation.getCity();
            activity.cityView.setText(bdLocation.getCity());
            activity.searchPlaces();
        }
    }
}
