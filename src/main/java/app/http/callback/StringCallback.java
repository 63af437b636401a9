/*
 * Moves OkHttp's background-thread callback onto the main thread. A 200 reply has its body read on
 * the calling thread, then goes to onResponse(String) through a Handler bound to the main looper.
 * Transport failures, body read errors and every other status go through postError to onError.
 * onError forwards to onFailure(Call, Exception), which does nothing unless a subclass overrides
 * it.
 */
package app.http.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.lornelia.MIAN.util.LogUtils;

import app.http.HttpClientManager;

/**
 * Delivers the raw body text of an HTTP 200 reply to onResponse(String), on the main thread; a
 * failed call or another status goes to onError.
 */
public abstract class StringCallback implements Callback {

    /**
     * It is bound to the main looper, so the callback can be created on any thread and still
     * delivers on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected void postError(final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.log(HttpClientManager.scheme, "服务器请求失败:" + e.getMessage());
        postError(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only exactly 200 counts as success: 201 or 204 go to onError with a generic exception.
        if (response.code() == 200) {
            final String body;
            try {
                // The body is read here, off the main thread, before posting, because OkHttp lets
                // a response body be read only once.
                body = response.body().string();
            } catch (IOException e) {
                postError(call, e);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(body);
                }
            });
        } else {
            LogUtils.log(HttpClientManager.scheme, response.message());
            postError(call, new Exception("服务器请求异常"));
        }
    }

    public abstract void onResponse(String body);

    /** Hands on to onFailure(Call, Exception), the other name callers override. */
    public void onError(Call call, Exception e) {
        onFailure(call, e);
    }

    /**
     * The default is empty, so if a subclass overrides neither error method, errors are dropped
     * silently.
     */
    public void onFailure(Call call, Exception e) {
    }
}
