/*
 * Handles the invite-code application reply for ApplyInviteCodeActivity, always dismissing the
 * loading dialog first. On result code 1 it returns the server's message to the caller with
 * RESULT_OK and closes the activity; otherwise it shows the server or exception message.
 */
package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.content.Intent;

import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import okhttp3.Call;

import org.lornelia.MIAN.R;

class InviteCodeCallback extends HttpCallback<Void> {
    final ApplyInviteCodeActivity activity;

    InviteCodeCallback(ApplyInviteCodeActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpResponse<Void> res) {
        LoadingDialog.dismiss();
        // Other result codes leave the activity open with its fields intact so the user can
        // correct and resubmit.
        if (res.getResultCode() == 1) {
            ToastUtil.showToast(this.activity, R.string.apply_succ);
            Intent intent = new Intent();
            intent.putExtra(ApplyInviteCodeActivity.INVITE_CODE_KEY, res.getResultMsg());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ToastUtil.showToast(this.activity, res.getResultMsg());
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        LoadingDialog.dismiss();
        ToastUtil.showToast(this.activity, e.getMessage());
    }
}
