// Stand-in for AndroidVideoCache's HttpProxyCacheServer under its obfuscated name i. There is no
// proxy server: b(url) (getProxyUrl) gives the cached file's URI when the url is fully cached in
// the cache directory, else the url itself. a() is the cache directory, c(url) a url's cache file
// (MD5 of the url, keeping its extension) and a(url) its partial download file. Built with
// i.b_2 (Builder): a(long) = maxCacheSize, a(w.b_2) = headerInjector, a() = build.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class i {
    private final File cacheRoot;
    private final long maxCacheSize;
    private final com.danikula.videocache.w.b_2 headerInjector;

    i(File cacheRoot, long maxCacheSize, com.danikula.videocache.w.b_2 headerInjector) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
        this.headerInjector = headerInjector;
    }

    /** getProxyUrl */
    public String b(String url) {
        File cached = c(url);
        return cached.exists() ? Uri.fromFile(cached).toString() : url;
    }

    /** The cache directory. */
    public File a() {
        return cacheRoot;
    }

    /** The url's cache file. */
    public File c(String url) {
        String ext = "";
        String last = Uri.parse(url).getLastPathSegment();
        if (last != null && last.lastIndexOf('.') > 0 && last.length() - last.lastIndexOf('.') <= 5) {
            ext = last.substring(last.lastIndexOf('.'));
        }
        return new File(cacheRoot, md5(url) + ext);
    }

    /** The url's partial download file. */
    public File a(String url) {
        return new File(c(url).getPath() + ".download");
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class b_2 {
        private final File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;
        private com.danikula.videocache.w.b_2 headerInjector;

        public b_2(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.cacheRoot = new File(base, "video-cache");
        }

        /** maxCacheSize */
        public b_2 a(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        /** headerInjector */
        public b_2 a(com.danikula.videocache.w.b_2 injector) {
            this.headerInjector = injector;
            return this;
        }

        /** build */
        public i a() {
            cacheRoot.mkdirs();
            return new i(cacheRoot, maxCacheSize, headerInjector);
        }
    }
}
