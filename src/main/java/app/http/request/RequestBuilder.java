/*
 * Base for fluent request builders: subclasses collect url and params, and build() stores a
 * Request that the inner RequestCall sends through OkHttp.
 */
package app.http.request;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.http.HttpClientManager;

public abstract class RequestBuilder {

    protected Object tag;
    protected String url;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Set by build(); RequestCall reads it at send time, so build() must run first, and a later
     * build() on the same builder changes what an existing RequestCall sends.
     */
    protected Request request;

    public RequestBuilder() {
    }

    public abstract RequestBuilder url(String url);

    public abstract RequestCall build();

    public abstract RequestBuilder tag(Object tag);

    public abstract RequestBuilder addParam(String key, String val);

    /**
     * 内部请求类
     */
    public class RequestCall {

        public void enqueue(Callback callback) {
            HttpClientManager.getInstance().getClient().newCall(request).enqueue(callback);
        }

        /** The form callers use: sends the request asynchronously, like enqueue(callback). */
        public void execute(Callback callback) {
            enqueue(callback);
        }

        /**
         * Blocks the calling thread until the response arrives, using the shared client from
         * HttpClientManager.
         */
        public Response execute() throws IOException {
            return HttpClientManager.getInstance().getClient().newCall(request).execute();
        }

        /**
         * Same as enqueue(callback) but on a client the caller supplies.
         */
        public void enqueue(OkHttpClient client, Callback callback) {
            client.newCall(request).enqueue(callback);
        }

    }

}
