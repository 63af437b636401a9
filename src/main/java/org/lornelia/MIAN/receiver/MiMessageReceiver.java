/*
 * Handles MiPush SDK callbacks. Command results and incoming messages store the latest
 * registration id, alias, topic, user account, content and accept-time window in instance fields.
 * Notification clicks and pass-through messages open MainActivity when AppStateChecker reports the
 * app running, and SplashActivity otherwise. A successful register result posts a form POST to the
 * configured push-register URL with the registration id and the current access token.
 */
package org.lornelia.MIAN.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sk.weichat.MyApplication;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.util.AppStateChecker;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.apache.http.Header;
import org.lornelia.MIAN.SplashActivity;
import org.lornelia.MIAN.ui.MainActivity;

public class MiMessageReceiver extends PushMessageReceiver {

    private String regId;
    private String userId = null;
    private String content = null;
    private String alias = null;
    private String topic = null;
    private String payload = null;
    private String deviceToken;
    private String acceptStartTime;
    private String acceptEndTime;
    private long pendingTimestamp = -1;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread delivers
     * the SDK callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list gives null for each missing argument. Only accept-time
        // uses the second argument, as the end of the window.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) { //接口命令类型
            // Only result code 0 updates the stored value. Any other code leaves earlier values in
            // place.
            if (message.getResultCode() == 0L) { //接口返回code
                regId = cmdArg1; //注册
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1; //别名
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The unset command also stores its argument, so alias holds the last alias acted
                // on, not necessarily one still set.
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e("push", "收到通知栏消息:" + message.toString());
        content = message.getContent();

        // Only the first non-empty field is stored, checked in the order topic, alias, user
        // account. Example: a message with both a topic and an alias updates topic only.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            // The user account is kept in the payload field.
            payload = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.e("push", "点击通知栏" + message.toString());
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            payload = message.getUserAccount();
        }
        Intent launchIntent;
        // A running app goes straight to MainActivity. Otherwise SplashActivity goes through the
        // normal startup path first.
        if (AppStateChecker.isAppRunning(context)) {
            launchIntent = new Intent(context, MainActivity.class);
        } else {
            launchIntent = new Intent(context, SplashActivity.class);
        }
        // NEW_TASK is required because this context is not an Activity, and starting an activity
        // from such a context without it fails.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.e("push", "收到MiPush透传消息");
        // Pass-through messages get the same field handling as notifications and also launch the
        // UI. Every pass-through message brings the app to the foreground.
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            payload = message.getUserAccount();
        }
        Intent launchIntent;
        if (AppStateChecker.isAppRunning(context)) {
            launchIntent = new Intent(context, MainActivity.class);
        } else {
            launchIntent = new Intent(context, SplashActivity.class);
        }
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) { //接口命令类型
            if (message.getResultCode() == 0L) { //接口返回code
                // The same registration id is stored here as in onCommandResult, so whichever
                // callback runs last leaves the same value.
                regId = cmdArg1; //注册
                Log.e("push", "小米推送绑定成功");
                Log.e("push", "get RegId successful, RegId = " + regId + " command:" + command);
                // The thread name in the log shows which thread the SDK uses for this callback,
                // before the upload moves to the main thread.
                Log.e("push", "threadName:" + Thread.currentThread().getName());
                // Report the registration id to the server from the main thread
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestParams params = new RequestParams();
                        params.put("regId", regId); // 小米推送id
                        // The access token is read when the runnable runs, not when registration
                        // succeeded.
                        params.put("access_token", AppContext.getSelfStatus(context).accessToken);
                        // deviceId is always sent as the string "1".
                        params.put("deviceId", 1 + "");

                        AsyncHttpClient httpClient = new AsyncHttpClient();
                        // The User-Agent is a fixed label followed by the installed app's version
                        // name.
                        httpClient.addHeader("User-Agent", "mian ju wu hui/" + AppUtils.getAppVersionName());
                        // Both handlers only log the thread name. The response body is discarded
                        // and nothing is retried, so a failed upload is visible only in the log.
                        httpClient.post(AppContext.getConfig(MyApplication.getInstance()).pushRegisterUrl, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                Log.e("push", "onSuccess threadName:" + Thread.currentThread().getName());
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                Log.e("push", "onFailure threadName:" + Thread.currentThread().getName());
                            }
                        });
                    }
                });

            }
        }
    }
}
