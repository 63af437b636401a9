package com.sk.weichat.map;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.sk.weichat.map.bean.Place;

import java.util.List;

/**
 * The map services a screen uses (locating, place search), tied to the screen's lifecycle. The
 * app's maps are Baidu's: {@link #create(Context)} gives a {@link BaiduMapHelper}.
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
        return new BaiduMapHelper(context);
    }

    /** The same, as the publish screen asks for it. */
    public static MapHelper getInstance(Context context) {
        return create(context);
    }

    /** Looks up the page (0-based) of places in the city matching the keyword; answers on the main thread. */
    public abstract void search(String cityName, String keyword, int pageIndex,
                                SuccessCallback<List<Place>> onSuccess, ErrorCallback onError);
}
