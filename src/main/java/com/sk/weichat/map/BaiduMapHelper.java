/*
 * A Baidu-backed MapHelper. requestLocation keeps one LocationClient at a time and stops it on the
 * first answer. search turns a page of Baidu place results into Place objects and delivers them on
 * the main thread. onDestroy releases the client and any queued main-thread posts when the helper
 * observes a lifecycle.
 */
package com.sk.weichat.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.location.BDLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sk.weichat.map.bean.Place;

import java.util.ArrayList;
import java.util.List;

/** The map services on Baidu's location client and place search. */
public class BaiduMapHelper extends MapHelper {
    /**
     * Results per search page; pageIndex counts pages of this size.
     */
    private static final int PAGE_SIZE = 10;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClient locationClient;

    BaiduMapHelper(Context context) {
        // Keeps only the application context, so a helper that outlives its screen holds no
        // activity.
        this.context = context.getApplicationContext();
    }

    /** Locates once: a fix (GPS, network, cache or offline) goes to onSuccess, any other answer to onError. */
    public void requestLocation(SuccessCallback<BDLocation> onSuccess, ErrorCallback onError) {
        // A new request replaces the old one: the old client is stopped and dropped before a new
        // one starts.
        stopLocating();
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops at the first answer, so each request reports once; this also clears
                // locationClient.
                stopLocating();
                int type = location.getLocType();
                // These four location types count as a fix; any other type goes to onError with
                // the numeric type in the message.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeCacheLocation || type == BDLocation.TypeOffLineLocation) {
                    onSuccess.onSuccess(location);
                } else {
                    onError.onError(new IllegalStateException("location error " + type));
                }
            }
        });
        locationClient.start();
    }

    @Override
    public void search(String cityName, String keyword, int pageIndex,
                       SuccessCallback<List<Place>> onSuccess, ErrorCallback onError) {
        List<Place> places = new ArrayList<>();
        // The search call runs on the caller's thread; only the callback moves to the main thread.
        for (PoiSearch.Poi poi : PoiSearch.searchInCity(cityName, keyword, pageIndex, PAGE_SIZE)) {
            places.add(new Place(poi.name, poi.address, poi.city, poi.latitude, poi.longitude));
        }
        mainHandler.post(() -> onSuccess.onSuccess(places));
    }

    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stopLocating();
        // Drops results already posted but not yet delivered.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
