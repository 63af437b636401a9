/*
 * Handles the server reply to a pay-password update for the finish-button listener, reaching into
 * its activity to report and reset state. Success records status 1 for the current user and closes
 * this screen along with any open ForgetPayPasswordActivity; a network failure closes the screen
 * after showing a message.
 */
package com.sk.weichat.ui.me.redpacket;

import android.text.TextUtils;
import android.view.View;

import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.blankj.utilcode.util.ActivityUtils;
import com.sk.weichat.AppLogger;
import com.sk.weichat.MyApplication;
import com.sk.weichat.util.ToastUtil;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.ForgetPayPasswordActivity;

class ChangePayPasswordCallback extends HttpCallback<Void> {
    final ChangePayPasswordFirstClickListener listener;

    ChangePayPasswordCallback(ChangePayPasswordFirstClickListener listener, Class<Void> cls) {
        super(cls);
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResponse<Void> result) {
        // Result code 1 is the only success; status 1 is stored through MyApplication under the
        // user id.
        if (result.getResultCode() == 1) {
            // 成功
            ToastUtil.showToast(listener.activity, R.string.tip_change_pay_password_success);
            MyApplication.getInstance().setPayPasswordStatus(listener.activity.coreManager.getSelf().getUserId(), 1);
            ActivityUtils.finishActivity(listener.activity);
            ActivityUtils.finishActivity(ForgetPayPasswordActivity.class);
        } else if (result.getResultCode() == 1040309) {
            ToastUtil.showToast(listener.activity, result.getResultMsg());
            listener.activity.tipView.setText(R.string.tip_change_pay_password_input_new);
            listener.activity.firstInputPending = true;
            listener.activity.newPassword = null;
            listener.activity.passwordView.clearPassword();
            listener.finishButton.setVisibility(View.GONE);
        } else {
            String msg = result.getResultMsg();
            // An empty server message falls back to a generic failure string.
            if (TextUtils.isEmpty(msg)) {
                msg = listener.activity.getString(R.string.tip_change_pay_password_failed);
            }
            ToastUtil.showToast(listener.activity, msg);
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        AppLogger.error("修改支付密码接口调用失败，", e);
        String message = e.getMessage();
        // A null or empty exception message falls back to the network error string before the
        // screen closes.
        if (TextUtils.isEmpty(message)) {
            message = listener.activity.getString(R.string.net_exception);
        }
        ToastUtil.showToast(listener.activity, message);
        listener.activity.finish();
    }
}
