package org.lornelia.MIAN.widget.component;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.danikula.videocache.i;
import com.danikula.videocache.u;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one lazily created proxy shared across the process.
 */
public class VideoCacheHelper {

    private static i proxyServer;

    private VideoCacheHelper() {
    }

    public static boolean isCacheAvailable(Context context) {
        // Called for the side effect of creating the proxy before proxyServer is read.
        VideoCacheHelper.getProxy(context);
        return u.a(proxyServer.a());
    }

    public static i getProxy(Context context) {
        // Lazy init is not synchronized, so concurrent first calls may build two proxies.
        return proxyServer == null ? (proxyServer = createProxy(context)) : proxyServer;
    }

    private static i createProxy(Context context) {
        return new i.b_2(context)
                .a(1024 * 1024 * 1024L)
                .a(new com.danikula.videocache.w.b_2() {
                    @Override
                    public Map<String, String> a(String url) {
                        Map<String, String> headers = new HashMap<>();
                        // Every proxied request carries this User-Agent built from the value
                        // returned by c_2.n().
                        headers.put("User-Agent", "littlemask/" + AppUtils.getAppVersionName());
                        return headers;
                    }
                })
                .a();
    }

    public static boolean isFullyCached(Context context , String uri) {
        VideoCacheHelper.getProxy(context);
        File mCacheFile = proxyServer.c(uri);
        File mTempFile = proxyServer.a(uri);
        // Returns true only if both the c and a paths pass u.a.
        return u.a(mCacheFile.getAbsolutePath()) && u.a(mTempFile.getAbsolutePath());
    }
}
