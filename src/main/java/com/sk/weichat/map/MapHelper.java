/*
 * Base for a screen's map services; as a DefaultLifecycleObserver, a subclass can release its
 * resources when the screen ends. locate and getCityName are shared here: locate reads the app's
 * location helper synchronously, and getCityName asks Android's Geocoder for one address. search
 * is left to the subclass.
 */
package com.sk.weichat.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.sk.weichat.MyApplication;
import com.sk.weichat.map.bean.LatLng;
import com.sk.weichat.map.bean.Place;

import java.util.List;

/**
 * The map services a screen uses, tied to the screen's lifecycle: where the device is (its last
 * known point from the app's location helper), the name of the city at a point (Android's
 * geocoder) and place search. The app's maps are Baidu's: {@link #create(Context)} gives a
 * {@link BaiduMapHelper}. Answers on the callbacks; an unknown place goes to the error callback.
 */
public abstract class MapHelper implements DefaultLifecycleObserver {

    public interface SuccessCallback<T> {
        void onSuccess(T result);
    }

    public interface ErrorCallback {
        void onError(Throwable e);
    }

    /** A helper for one screen. */
    public static MapHelper create(Context context) {
        // Returns a new helper on every call and caches nothing, so each screen gets its own
        // instance.
        return new BaiduMapHelper(context);
    }

    /** The same, as the publish and profile screens ask for it. */
    public static MapHelper getInstance(Context context) {
        return create(context);
    }

    /** Looks up the page (0-based) of places in the city matching the keyword; answers on the main thread. */
    public abstract void search(String cityName, String keyword, int pageIndex,
                                SuccessCallback<List<Place>> onSuccess, ErrorCallback onError);

    public void locate(SuccessCallback<LatLng> onSuccess, ErrorCallback onError) {
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        // Both coordinates at zero means no fix has been stored yet; a single zero coordinate
        // still counts as known.
        if (latitude == 0 && longitude == 0) {
            onError.onError(new IllegalStateException("The device location is not known yet"));
            return;
        }
        onSuccess.onSuccess(new LatLng(latitude, longitude));
    }

    public void getCityName(LatLng latLng, SuccessCallback<String> onSuccess, ErrorCallback onError) {
        try {
            // getFromLocation blocks the calling thread, and both callbacks run on that same
            // thread.
            List<Address> addresses = new Geocoder(MyApplication.getContext())
                    .getFromLocation(latLng.getLatitude(), latLng.getLongitude(), 1);
            // Only the first result is used; an empty list, or an address without a locality, goes
            // to onError.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                onSuccess.onSuccess(addresses.get(0).getLocality());
                return;
            }
            onError.onError(new IllegalStateException("No city at this point"));
        } catch (Exception e) {
            onError.onError(e);
        }
    }
}
