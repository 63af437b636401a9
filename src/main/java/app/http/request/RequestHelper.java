/*
 * Builds form-encoded POST requests: parameters from addParam or params go into a FormBody,
 * clientVersion is added last, and build() returns a FormRequestCall for sending.
 */
package app.http.request;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import org.lornelia.MIAN.util.LogUtils;

import app.http.HttpClientManager;

public class RequestHelper extends RequestBuilder {

    @Override
    public RequestHelper url(String url) {
        // A null or empty url leaves the earlier value in place.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }

    @Override
    public FormRequestCall build() {
        FormBody.Builder builder = new FormBody.Builder();
        builder = fillFormBody(builder);
        // Added after the caller's params, so a param also named clientVersion appears twice in
        // the body.
        builder.add("clientVersion", AppUtils.getAppVersionName());
        request = new Request.Builder().url(url).post(builder.build()).build();
        return new FormRequestCall();
    }

    /**
     * 表单形式的post请求
     */
    private FormBody.Builder fillFormBody(FormBody.Builder builder) {
        // The buffer only feeds the log line; it does not affect the request.
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        buffer.append("?");
        if (params != null) {
            for (String key : params.keySet()) {
                if (params.get(key) == null) continue; // a null value is left out (FormBody rejects it)
                builder.add(key, params.get(key));
                buffer.append(key);
                buffer.append("=");
                buffer.append(params.get(key));
                buffer.append("&");
            }
        }
        // Drops the last character: the trailing & after the final pair, or the ? when no pair was
        // written; params a=1, b=2 log as url?a=1&b=2.
        buffer.deleteCharAt(buffer.length() - 1);
        LogUtils.log(HttpClientManager.scheme, "网络请求参数：" + buffer.toString());
        return builder;
    }


    @Override
    public RequestHelper addParam(String key, String val) {
        if (params == null) {
            // LinkedHashMap keeps insertion order, so form fields go out in the order added;
            // adding a key again replaces its value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    public RequestHelper params(Map<String, String> params) {
        // Keeps the caller's map itself, so later addParam calls write into it.
        this.params = params;
        return this;
    }

    @Override
    public RequestHelper tag(Object tag) {
        return this;
    }

    /**
     * 表单类型的请求
     */
    public class FormRequestCall extends RequestBuilder.RequestCall {
        @Override
        public void enqueue(Callback callback) {
            super.enqueue(callback);
        }
    }

}
