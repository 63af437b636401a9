/*
 * Offers teen mode in a full-width centered tip. Close and "know" only dismiss it. The open button
 * stores a per-user flag and restarts the main screen. Enabling it writes a preference keyed by
 * the current user's id, finishes the hosting activity, and launches MainActivity with an
 * is_refresh extra. For this to work, the popup must be created with a BaseActivity context whose
 * core manager has a current user.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.MainActivity;

/**
 * 开启青少年模式提示
 */
public class OpenTeenModeTipPop extends CenterPopupView implements View.OnClickListener {

    public OpenTeenModeTipPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_open_teen_mode_tip;
    }

    @Override
    protected int getMaxWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_open_teen_mode).setOnClickListener(this);
        findViewById(R.id.tv_know).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_know:
                dismiss();
                break;
            case R.id.tv_open_teen_mode:
                enableTeenMode();
                break;
        }
    }

    /**
     * 开启青少年模式
     */
    private void enableTeenMode() {
        // Any context that is not a BaseActivity makes this cast throw ClassCastException.
        BaseActivity activity = (BaseActivity) getContext();

        // Appending the user id keeps the flag separate for each account, e.g. user 7 writes
        // is_open_teen_mode7.
        PreferenceUtil.putBoolean(activity, "is_open_teen_mode" + activity.coreManager.getSelf().getUserId(), true);
        dismiss();

        // The host is finished before the new main screen is started with the refresh extra.
        activity.finish();

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_refresh", true);
        ActivityUtils.startActivity(bundle, MainActivity.class);
    }
}
