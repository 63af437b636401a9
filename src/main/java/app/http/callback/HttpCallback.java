/*
 * Turns an OkHttp response into an HttpResponse<T> and delivers it on the main thread.
 * onResponse(Call, Response) reads the JSON envelope on the network thread and fills code, message
 * and, unless T is Void, typed data; postResult then hands it to the main looper. Transport, HTTP
 * status and parsing failures all go through postError instead. Subclasses override any link of
 * the onResult, onResponse, onSuccess chain or of onError and onFailure.
 */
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
import java.lang.reflect.InvocationTargetException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.lornelia.MIAN.util.LogUtils;

import app.http.HttpClientManager;
import app.http.response.HttpResponse;

public abstract class HttpCallback<T> implements Callback {

    /**
     * Bound to the main looper, so the callback can be built on any thread yet every result and
     * error runs on the UI thread.
     */
    private Handler handler;
    private Class<T> dataType;

    public HttpCallback(Class<T> dataType) {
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

    protected void postResult(final HttpResponse<T> result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For these two codes the stored token is cleared and NetworkHelper.onTokenExpired
                // is called; onResult is not reached, so subclass callbacks never see such
                // responses.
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
        LogUtils.log(HttpClientManager.scheme, "服务器请求失败:" + e.getMessage());
        postError(call, e);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any status other than 200 becomes a generic exception and the body is not read.
        if (response.code() == 200) {
            try {
                HttpResponse<T> result = new HttpResponse<>();
                JSONObject json = JSON.parseObject(response.body().string());
                result.setCode(json.getIntValue("resultCode"));
                result.setMessage(json.getString("resultMsg"));
                if (!dataType.equals(Void.class)) {
                    String data = json.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // String and types whose direct superclass is Number, such as Integer or
                        // Long, are built through their String constructor; Integer with data "42"
                        // gives new Integer("42"). Other types are bound as JSON objects.
                        if (dataType.equals(String.class) || dataType.getSuperclass().equals(Number.class)) {
                            result.setData(parseData(dataType, data));
                        } else {
                            result.setData(JSON.parseObject(data, dataType));
                        }
                    }
                }
                postResult(result);
            } catch (Exception e) {
                LogUtils.log(HttpClientManager.scheme, "数据解析异常:" + e.getMessage());
                // The caller gets only a generic message; the original exception is just logged.
                postError(call, new Exception("数据解析异常"));
            }
        } else {
            LogUtils.log(HttpClientManager.scheme, response.message());
            postError(call, new Exception("服务器请求异常"));
        }
    }

    /**
     * Calls the single-String constructor of clazz by reflection. A reflective failure is printed
     * and null returned, so data stays null while the result is still delivered; a throwing
     * constructor, such as Integer on "abc", arrives as InvocationTargetException.
     */
    private T parseData(Class<T> clazz, String data) {
        try {
            return clazz.getConstructor(String.class).newInstance(data);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求响应成功，但不一定就业务逻辑执行成功
     *
     * @param result
     */
    public void onResult(HttpResponse<T> result) {
        onResponse(result);
    }

    /**
     * Other names callers override for the result: onResult hands on to onResponse, and
     * onResponse to onSuccess.
     */
    public void onResponse(HttpResponse<T> result) {
        onSuccess(result);
    }

    public void onSuccess(HttpResponse<T> result) {
    }

    /**
     * 请求响应异常（网络异常，代码异常等）
     *
     * @param call
     * @param e
     */
    public void onError(Call call, Exception e) {
        // e is typed Exception here, so this picks the onFailure(Call, Exception) overload, not
        // okhttp's IOException one, and does not loop back into postError.
        onFailure(call, e);
    }

    /**
     * The other name callers override for the error; an overload of okhttp's
     * onFailure(Call, IOException), which posts here through onError.
     */
    public void onFailure(Call call, Exception e) {
    }

}
