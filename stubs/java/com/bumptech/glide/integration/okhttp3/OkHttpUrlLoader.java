// Stand-in for Glide's okhttp3 integration, com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader:
// fetches GlideUrl models with an OkHttp Call.Factory.
package com.bumptech.glide.integration.okhttp3;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUrlLoader {
    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    /** The call that fetches the model's body. */
    public Call newCall(GlideUrl url) {
        // Only the URL goes into the request, whereas Glide's OkHttp fetcher also adds the
        // GlideUrl's headers.
        return client.newCall(new Request.Builder().url(url.toStringUrl()).build());
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static volatile Call.Factory internalClient;
        private final Call.Factory client;

        public Factory() {
            this(internalClient());
        }

        public Factory(Call.Factory client) {
            this.client = client;
        }

        private static Call.Factory internalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) internalClient = new OkHttpClient();
                }
            }
            return internalClient;
        }

        public OkHttpUrlLoader build() {
            return new OkHttpUrlLoader(client);
        }
    }
}
