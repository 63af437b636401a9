/*
 * Shows a full-width centered rating prompt with three tappable views. The praise view closes the
 * popup and then opens this app's store listing through a view intent. The other two views only
 * close it. Launching the store is wrapped so that a missing handler is caught instead of crashing
 * the prompt.
 */
package org.lornelia.MIAN.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.noober.background.view.BLTextView;

import org.lornelia.MIAN.R;

/**
 * 五星好评弹窗
 */
public class FiveStarPraisePop extends CenterPopupView implements View.OnClickListener {

    private BLTextView tvPraise, tvHoldOn;
    private LinearLayout llClose;

    public FiveStarPraisePop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_five_star_praise;
    }

    @Override
    protected int getMaxWidth() {
        // MATCH_PARENT lets the centered content span the window width instead of the popup's
        // default maximum width.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvPraise = (BLTextView) findViewById(R.id.tv_praise);
        tvPraise.setOnClickListener(this);

        tvHoldOn = (BLTextView) findViewById(R.id.tv_hold_on);
        tvHoldOn.setOnClickListener(this);

        llClose = (LinearLayout) findViewById(R.id.ll_close);
        llClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_praise:
                // The popup is dismissed before the store launch, so it closes whether or not a
                // store app answers the intent.
                dismiss();
                openAppStore();
                break;
            case R.id.tv_hold_on:
            case R.id.ll_close:
                dismiss();
                break;
        }
    }

    // 打开应用商店
    private void openAppStore() {
        // The market scheme targets this app's own package id; where no installed app handles
        // market links, nothing opens.
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The new-task flag is needed because getContext() may not be an Activity, and starting an
        // activity from a non-Activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is only logged and the user sees nothing further.
            e.printStackTrace();
        }
    }
}
