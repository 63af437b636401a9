/*
 * Keeps one OkHttpClient for the whole process, created with the manager on the first getInstance
 * call, and hands out new form-post builders. Every request made through the shared client uses
 * its connection pool and dispatcher.
 */
package app.http;

import okhttp3.OkHttpClient;

import app.http.request.PostRequestBuilder;
import app.http.request.RequestHelper;

/**
 * Entry point of the HTTP layer: one shared OkHttpClient and the builders every request starts
 * from. A request is a form post to the full URL the caller gives.
 */
public class HttpClientManager {

    /** Log tag of the HTTP layer. */
    public static String scheme = "HttpClientManager";

    private static HttpClientManager instance;

    private final OkHttpClient client;

    private HttpClientManager() {
        client = new OkHttpClient();
    }

    public static synchronized HttpClientManager getInstance() {
        // The whole method is synchronized, so threads making the first call at the same time
        // still build only one client.
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** A builder sharing the client's pool and dispatcher, for callers that need their own client. */
    public OkHttpClient.Builder newClientBuilder() {
        return client.newBuilder();
    }

    public static PostRequestBuilder newRequestBuilder() {
        // Each call returns a new builder, so no two requests share url, params or tag state.
        return new PostRequestBuilder();
    }

    public static RequestHelper newRequestHelper() {
        return new RequestHelper();
    }

    /** Same builder as newRequestBuilder(); every request goes out as a form post. */
    public static PostRequestBuilder post() {
        return newRequestBuilder();
    }

    /** Same builder as newRequestBuilder(); every request goes out as a form post. */
    public static PostRequestBuilder get() {
        return newRequestBuilder();
    }
}
