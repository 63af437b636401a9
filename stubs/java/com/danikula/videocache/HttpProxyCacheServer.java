// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer. There is no proxy
// server: getProxyUrl(url) gives the cached file's URI when the url is fully cached in the cache
// directory, else the url itself. a() is the cache directory, c(url) a url's cache file (MD5 of
// the url, keeping its extension) and a(url) its partial download file: the published library
// has no public members for these, so they keep the obfuscated names the callers use. Built with
// Builder: maxCacheSize, headerInjector, build.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    /**
     * Stored but never read, like headerInjector; AndroidVideoCache trims its cache to this size
     * and sends the injected headers with its requests.
     */
    private final long maxCacheSize;
    private final HeaderInjector headerInjector;

    HttpProxyCacheServer(File cacheRoot, long maxCacheSize, HeaderInjector headerInjector) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
        this.headerInjector = headerInjector;
    }

    /**
     * When the url is not fully cached, this returns the url unchanged, whereas AndroidVideoCache
     * returns a local proxy address that downloads and caches the video while it plays.
     */
    public String getProxyUrl(String url) {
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

    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;
        private HeaderInjector headerInjector;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.cacheRoot = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public Builder headerInjector(HeaderInjector injector) {
            this.headerInjector = injector;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheRoot.mkdirs();
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize, headerInjector);
        }
    }
}
