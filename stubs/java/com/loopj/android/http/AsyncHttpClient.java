// Stand-in for android-async-http's com.loopj.android.http.AsyncHttpClient, sending through OkHttp:
// post() sends the params as a multipart form when they hold files, else url-encoded, with the
// headers added, and tells the handler on its looper.
package com.loopj.android.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncHttpClient {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public AsyncHttpClient() {
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Unlike the library, whose post returns a RequestHandle that can cancel the request, post
     * here returns nothing.
     */
    public void post(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
        Request.Builder request = new Request.Builder().url(url).post(body(params));
        for (Map.Entry<String, String> h : headers.entrySet()) request.header(h.getKey(), h.getValue());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.handler.post(() -> handler.onFailure(0, null, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    int status = r.code();
                    byte[] body = r.body() != null ? r.body().bytes() : null;
                    Header[] hs = new Header[r.headers().size()];
                    for (int i = 0; i < hs.length; i++) hs[i] = new BasicHeader(r.headers().name(i), r.headers().value(i));
                    if (r.isSuccessful()) {
                        handler.handler.post(() -> handler.onSuccess(status, hs, body));
                    } else {
                        // A non-2xx answer fails here with a plain IOException holding the status
                        // and message, where the library passes an HttpResponseException.
                        IOException error = new IOException(status + " " + r.message());
                        handler.handler.post(() -> handler.onFailure(status, hs, body, error));
                    }
                } catch (IOException e) {
                    handler.handler.post(() -> handler.onFailure(0, null, null, e));
                }
            }
        });
    }

    private static RequestBody body(RequestParams params) {
        if (params == null) return new FormBody.Builder().build();
        if (params.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> f : params.fields.entrySet()) form.add(f.getKey(), f.getValue());
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> f : params.fields.entrySet()) multipart.addFormDataPart(f.getKey(), f.getValue());
        for (Map.Entry<String, File> f : params.files.entrySet()) {
            multipart.addFormDataPart(f.getKey(), f.getValue().getName(), RequestBody.create(OCTET_STREAM, f.getValue()));
        }
        return multipart.build();
    }
}
