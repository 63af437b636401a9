package com.sk.weichat.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.sk.weichat.MyApplication;
import com.sk.weichat.map.bean.LatLng;

import java.util.List;

/**
 * Where the device is: its last known point (from the app's location helper) and the name of the
 * city at a point (Android's geocoder). Answers on the callbacks; an unknown place goes to the
 * error callback.
 */
public class MapHelper {
    private static MapHelper instance;
    private final Context context;

    private MapHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MapHelper(context);
        }
        return instance;
    }

    public void locate(SuccessCallback<LatLng> onSuccess, ErrorCallback onError) {
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        if (latitude == 0 && longitude == 0) {
            onError.onError(new IllegalStateException("The device location is not known yet"));
            return;
        }
        onSuccess.onSuccess(new LatLng(latitude, longitude));
    }

    public void getCityName(LatLng latLng, SuccessCallback<String> onSuccess, ErrorCallback onError) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latLng.getLatitude(), latLng.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                onSuccess.onSuccess(addresses.get(0).getLocality());
                return;
            }
            onError.onError(new IllegalStateException("No city at this point"));
        } catch (Exception e) {
            onError.onError(e);
        }
    }

    public interface SuccessCallback<T> {
        void onSuccess(T result);
    }

    public interface ErrorCallback {
        void onError(Throwable e);
    }
}
