/*
 * Keeps the device's current position from the Baidu location SDK, caching each fix in
 * LocationPrefs and falling back to Baidu's IP location web service when a fix fails. The
 * constructor restores the cached values, configures a client that asks for a fix every 60
 * seconds, and starts it. Each result goes through locationListener, which updates the fields,
 * uploads the position to the app server when it has moved or changed city, and posts IntHolder(1)
 * on EventBus after a jump of over 100 km. IP results are passed to the main thread through
 * mainHandler before they touch the shared fields.
 */
package com.sk.weichat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.GsonUtils;
import com.sk.weichat.prefs.LocationPrefs;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.util.UserDisplayUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import org.lornelia.MIAN.bean.IpLocation;
import org.lornelia.MIAN.holders.IntHolder;
import org.lornelia.MIAN.util.LogUtils;

public class LocationTracker {
    public static final String ACTION_LOCATION_UPDATE = "org.lornelia.littlemask.action.location_update";

    private Context context;

    private double longitude;                    //经度
    private double latitude;                    //纬度
    private String address;
    private String province;
    private String city;
    private String district;

    /**
     * City sent with the last upload, compared with each new fix's city to decide whether to
     * upload again; null is treated as "no change" by the SDK branch.
     */
    private String lastUploadedCity = "";
    /**
     * Coordinates sent with the last upload; the 1 km check measures from here, and both start at
     * 0 until the first upload.
     */
    private double lastSentLatitude;
    private double lastSentLongitude;
    /**
     * Point of the last EventBus post; both start at 0, so the first fix is measured against (0,
     * 0).
     */
    private double eventLatitude;
    private double eventLongitude;
    /**
     * Set to true only when an upload returns result code 1, and never set back to false in this
     * class; it lets the SDK branch skip uploads.
     */
    private boolean uploadSucceeded;

    // 百度地图
    private LocationClient locationClient = null;

    private final int scanSpan = 60 * 1000;

    private final int retryInterval = 120 * 1000;

    /**
     * Bound to the main looper so that OkHttp callbacks, which run off the main thread, apply
     * results and log on the main thread.
     */
    private Handler mainHandler;

    LocationTracker(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());

        // Cached values let getters and hasLocation answer before the first fix; with nothing
        // cached the coordinates are 0 and hasLocation returns false.
        longitude = LocationPrefs.getInstance(context).getLongitude(0);
        latitude = LocationPrefs.getInstance(context).getLatitude(0);
        address = LocationPrefs.getInstance(context).getAddress("");
        province = LocationPrefs.getInstance(context).getProvince("");
        city = LocationPrefs.getInstance(context).getCity("");
        district = LocationPrefs.getInstance(context).getDistrict("");
        locationClient = new LocationClient(context);
        LogUtils.log("SDKVersion", locationClient.getVersion());

        // The listener must be registered before start() so that no result is delivered without a
        // receiver.
        locationClient.registerLocationListener(locationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy
        );//设置定位模式：高精度
        // bd09ll is Baidu's own latitude/longitude system; the IP request asks for the same
        // system, so both sources give comparable points.
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(60 * 1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setNeedDeviceDirect(false);//不需要设备方向结果

        locationClient.setLocOption(option);

        start();
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location keeps type 0, which matches none of the success cases and so takes
            // the IP fallback branch.
            int type = 0;
            if (location != null) {
                type = location.getLocType();
            }
            LogUtils.log("roamer", "百度定位开始");
            switch (type) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeOffLineLocation:
                // GPS, network, offline and cache results are all treated as valid fixes; any
                // other type counts as a failure.
                case BDLocation.TypeCacheLocation: {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();

                    address = location.getAddrStr();

                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();

                    // The prefs store floats, so cached coordinates lose precision compared with
                    // the in-memory doubles.
                    LocationPrefs.getInstance(context).setLongitude((float) longitude);
                    LocationPrefs.getInstance(context).setLatitude((float) latitude);
                    LocationPrefs.getInstance(context).setAddress(address);
                    LocationPrefs.getInstance(context).setProvince(province);
                    LocationPrefs.getInstance(context).setCity(city);
                    LocationPrefs.getInstance(context).setDistrict(district);
                    // Upload is skipped only when a previous upload succeeded, the new point is
                    // within 1 km of the last one sent, and the city is unchanged; for example, a
                    // move from one district to the next in the same city after a successful
                    // upload sends nothing.
                    if (uploadSucceeded
                            && !UserDisplayUtils.isDistanceOverOneKm(lastSentLatitude, lastSentLongitude, latitude, longitude)
                            && (lastUploadedCity == null || lastUploadedCity.equals(city))) {
                    } else {
                        // The "last sent" values are updated before the request and even when
                        // there is no token, so a skipped or failed upload still becomes the new
                        // baseline.
                        lastUploadedCity = city;
                        lastSentLatitude = latitude;
                        lastSentLongitude = longitude;
                        String token = TokenPrefs.getInstance(context).getAccessToken(null);
                        // Uploading needs both a login token and a configured API URL; without
                        // either, the fix is kept locally only.
                        if (!TextUtils.isEmpty(token)) {
                            if (!TextUtils.isEmpty(AppContext.getConfig(MyApplication.getInstance()).apiUrl))
                                uploadLocation(token, lastSentLatitude, lastSentLongitude, lastUploadedCity);
                        }
                    }
                    // The event point moves only when a post is made, so the distance is measured
                    // from the last notified position, not the last fix.
                    if (UserDisplayUtils.isDistanceOver100Km(eventLatitude, eventLongitude, latitude, longitude)) {
                        eventLatitude = latitude;
                        eventLongitude = longitude;
                        EventBus.getDefault().post(new IntHolder(1));
                    }

                    LogUtils.log("roamer", "百度定位信息  longitude:" + longitude + "  latitude:" + latitude + "  districtName:" + district + " mAddress:" + location.getAddress().address);
                }
                break;
                default: {
                    // 百度定位失败时改用IP定位
                    LogUtils.log("roamer", "百度定位失败");
                    // Runs on every failed fix, so with a 60-second scan span a long outage sends
                    // an IP request about once a minute.
                    requestIpLocation();
                }
                break;
            }
        }
    };

    /**
     * Asks the IP location service for an approximate position, parses the JSON on the OkHttp
     * thread, then applies it on the main thread.
     */
    private void requestIpLocation() {
        Map<String, String> params = new HashMap<>();
        params.put("ak", "YOUR_BAIDU_MAP_AK");
        params.put("coor", "bd09ll");
        HttpClientManager.newRequestBuilder()
                .url("https://api.map.baidu.com/location/ip")
                .params(params)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                LogUtils.log("roamer", "请求ip失败" + e.getMessage());

                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == 200) {
                            try {
                                // The body is read here because a response body can be read only
                                // once and should not be read on the main thread; body and
                                // ipLocation are final so the Runnable can use them.
                                final String body = response.body().string();
                                final IpLocation ipLocation = GsonUtils.fromJson(body, IpLocation.class);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A status of 0 means success; any other status only logs
                                        // the raw body.
                                        if (ipLocation.getStatus() == 0) {

                                            LogUtils.log("roamer", "ip定位成功： --" + Thread.currentThread().getName()
                                                    + body + " &&&&&&&&&&&&&& " + ipLocation.getAddress() + " 经纬度："
                                                    + ipLocation.getContent().getPoint().getX() + "; "
                                                    + ipLocation.getContent().getPoint().getY());
                                            // The service's point gives longitude as x and
                                            // latitude as y.
                                            longitude = ipLocation.getContent().getPoint().getX();
                                            latitude = ipLocation.getContent().getPoint().getY();
                                            city = ipLocation.getContent().getAddress_detail().getCity();
                                            LocationPrefs.getInstance(context).setLongitude((float) longitude);
                                            LocationPrefs.getInstance(context).setLatitude((float) latitude);
                                            LocationPrefs.getInstance(context).setCity(city);
                                            // Unlike the SDK branch, this does not look at
                                            // uploadSucceeded: it uploads whenever the point is
                                            // over 1 km from the last one sent or the city differs
                                            // from a non-null last city.
                                            if (UserDisplayUtils.isDistanceOverOneKm(lastSentLatitude, lastSentLongitude, latitude, longitude)
                                                    || (lastUploadedCity != null && !lastUploadedCity.equals(city))) {
                                                lastUploadedCity = city;
                                                lastSentLatitude = latitude;
                                                lastSentLongitude = longitude;
                                                String token = TokenPrefs.getInstance(context).getAccessToken(null);
                                                if (!TextUtils.isEmpty(token)) {
                                                    if (!TextUtils.isEmpty(AppContext.getConfig(MyApplication.getInstance()).apiUrl))
                                                        uploadLocation(token, lastSentLatitude, lastSentLongitude, lastUploadedCity);
                                                }
                                            }
                                            if (UserDisplayUtils.isDistanceOver100Km(eventLatitude, eventLongitude, latitude, longitude)) {
                                                eventLatitude = latitude;
                                                eventLongitude = longitude;
                                                EventBus.getDefault().post(new IntHolder(1));
                                            }
                                        } else {
                                            LogUtils.log("roamer", "请求ip失败:" + body);
                                        }
                                    }
                                });


                            } catch (Exception e) {
                                // Catches read or parse failures, including a JSON result whose
                                // content, point or address details are missing, and only logs
                                // them.
                                e.printStackTrace();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        LogUtils.log("roamer", "请求ip失败" + e.getMessage());
                                    }
                                });
                            }
                        } else {
                            // Any HTTP status other than 200 is logged with the response message
                            // and leaves all fields unchanged.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.log("roamer", "请求ip失败" + response.message());
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Either coordinate being exactly 0 counts as "no location", so (0, 116.4) returns false even
     * though it is a valid point.
     */
    public boolean hasLocation() {

        return !(latitude == 0 || longitude == 0);
    }

    public boolean isLocationUploaded() {
        return uploadSucceeded;
    }

    /**
     * Stops the SDK client, detaches the listener and drops any pending main-thread work, so an IP
     * result still queued on mainHandler is never applied.
     */
    public void stop() {
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
        locationClient.unRegisterLocationListener(locationListener);

        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called once by the constructor; later calls restart the client if it is already running
     * instead of starting it twice.
     */
    public void start() {
        LogUtils.log("roamer", "百度定位开始");
        if (!locationClient.isStarted()) {
            locationClient.start();
        } else {
            locationClient.restart();
        }
    }

    public String getProvince() {
        return province;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the city from the last SDK or IP result, or the cached city from LocationPrefs.
     */
    public String getCity2() {
        return city;
    }

    /**
     * Sends the position to the server's upload-location URL as form parameters; only a result
     * code of 1 marks the upload as successful, and other results or errors leave uploadSucceeded
     * as it was.
     */
    private void uploadLocation(String accessToken, double latitude, double longitude, String cityName) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        // The SDK may give no city, so null is sent as an empty string rather than the text
        // "null".
        params.put("cityName", cityName == null ? "" : cityName);

        HttpClientManager.newRequestHelper()
                .url(AppContext.getConfig(MyApplication.getInstance()).uploadLocationUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> result) {
                        if (result.getResultCode() == 1) {
                            uploadSucceeded = true;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception ee) {
                    }
                });
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }


}
