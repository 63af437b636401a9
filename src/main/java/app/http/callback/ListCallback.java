package app.http.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.prefs.TokenPrefs;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.lornelia.MIAN.util.LogUtils;

import app.http.HttpClientManager;
import app.http.response.ListResponse;

/**
 * Handles the same envelope as HttpCallback, but data is passed to JSON.parseArray with dataType and stored
 * in a ListResponse. Callbacks run on the main thread.
 */
public abstract class ListCallback<T> implements Callback {

    private Handler handler;
    private Class<T> dataType;

    public ListCallback(Class<T> dataType) {
        this.dataType = dataType;
        handler = new Handler(Looper.getMainLooper());
    }

    protected void postError(final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }

    protected void postResult(final ListResponse<T> result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // These two result codes clear the stored token, set userStatus to 2 and call
                // onTokenExpired. onResult is not called for them.
                if (result.getCode() == 1030101 || result.getCode() == 1030102) {
                    TokenPrefs.getInstance(MyApplication.getContext()).setToken(null);
                    MyApplication.getInstance().userStatus = 2;
                    NetworkHelper.onTokenExpired(MyApplication.getContext());
                } else {
                    onResult(result);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.log(HttpClientManager.scheme, "服务器请求失败" + Thread.currentThread());
        postError(call, e);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Non-200 statuses go to onError with a generic message, and the body is left unread.
        if (response.code() == 200) {
            // A failure while reading the body is reported to onError.
            String json;
            try {
                json = response.body().string();
            } catch (IOException e) {
                postError(call, e);
                return;
            }
            LogUtils.log(HttpClientManager.scheme, "服务器数据包：" + json);
            ListResponse<T> result = new ListResponse<>();
            // Any exception while parsing is reported to onError as a generic parse error.
            try {
                JSONObject object = JSON.parseObject(json);
                result.setCode(object.getIntValue("resultCode"));
                result.setMessage(object.getString("resultMsg"));
                String data = object.getString("data");
                // There is no Void check here, and an absent or empty data field leaves data
                // unset.
                if (!TextUtils.isEmpty(data)) {
                    result.setData(JSON.parseArray(data, dataType));
                }
                postResult(result);
            } catch (Exception e) {
                LogUtils.log(HttpClientManager.scheme, "数据解析异常:" + e.getMessage());
                postError(call, new Exception("数据解析异常"));
            }
        } else {
            LogUtils.log(HttpClientManager.scheme, "服务器请求异常");
            postError(call, new Exception("服务器请求异常"));
        }
    }

    /**
     * 请求响应成功，但不一定就业务逻辑执行成功
     *
     * @param result
     */
    public void onResult(ListResponse<T> result) {
        onResponse(result);
    }

    /**
     * Other names callers override for the result: onResult hands on to onResponse, and
     * onResponse to onSuccess.
     */
    public void onResponse(ListResponse<T> result) {
        onSuccess(result);
    }

    public void onSuccess(ListResponse<T> result) {
    }

    /**
     * 请求响应异常（网络异常，代码异常等）
     *
     * @param call
     * @param e
     */
    public void onError(Call call, Exception e) {
        onFailure(call, e);
    }

    /**
     * The other name callers override for the error; an overload of okhttp's
     * onFailure(Call, IOException), which posts here through onError.
     */
    public void onFailure(Call call, Exception e) {
    }

}
