/*
 * Holds one lazily built HttpProxyCacheServer in a static field and answers cache queries through
 * it. The Context of the first call builds the proxy, and later contexts are ignored.
 */
package org.lornelia.MIAN.widget.component;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.headers.HeaderInjector;
import com.danikula.videocache.u;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoCacheHelper {

    /**
     * Null until the first getProxy call. Both query methods call getProxy first, so it is set
     * before they use it.
     */
    private static HttpProxyCacheServer proxyServer;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private VideoCacheHelper() {
    }

    public static boolean isCacheAvailable(Context context) {
        VideoCacheHelper.getProxy(context);
        return u.a(proxyServer.a());
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        return proxyServer == null ? (proxyServer = createProxy(context)) : proxyServer;
    }

    private static HttpProxyCacheServer createProxy(Context context) {
        // The cache is capped at 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB). The L suffix
        // makes the product a long.
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 1024L)
                .headerInjector(new HeaderInjector() {
                    @Override
                    public Map<String, String> addHeaders(String url) {
                        Map<String, String> headers = new HashMap<>();
                        // Every proxied request carries this User-Agent built from the value
                        // returned by AppUtils.getAppVersionName().
                        headers.put("User-Agent", "littlemask/" + AppUtils.getAppVersionName());
                        return headers;
                    }
                })
                .build();
    }

    public static boolean isFullyCached(Context context , String uri) {
        VideoCacheHelper.getProxy(context);
        File mCacheFile = proxyServer.c(uri);
        File mTempFile = proxyServer.a(uri);
        // True only when u.a returns true for both file paths the proxy gives for this uri.
        return u.a(mCacheFile.getAbsolutePath()) && u.a(mTempFile.getAbsolutePath());
    }
}
