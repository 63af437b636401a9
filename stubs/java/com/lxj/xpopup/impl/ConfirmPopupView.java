// Stand-in for XPopup's ConfirmPopupView (com.lxj.xpopup.impl): a centred popup with a title, a
// message and cancel/confirm buttons; confirm calls the OnConfirmListener, cancel the
// OnCancelListener, and both dismiss it. Its content is built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener, OnCancelListener cancelListener,
                            boolean isHideCancel) {
        super(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setTextSize(18);
            tvTitle.setGravity(Gravity.CENTER);
            box.addView(tvTitle);
        }
        TextView tvContent = new TextView(context);
        tvContent.setText(content);
        tvContent.setPadding(0, pad / 2, 0, pad / 2);
        box.addView(tvContent);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView tvCancel = new TextView(context);
        tvCancel.setText(TextUtils.isEmpty(cancelText) ? context.getText(android.R.string.cancel) : cancelText);
        tvCancel.setPadding(pad, pad / 2, pad, pad / 2);
        tvCancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        buttons.addView(tvCancel);
        TextView tvConfirm = new TextView(context);
        tvConfirm.setText(TextUtils.isEmpty(confirmText) ? context.getText(android.R.string.ok) : confirmText);
        tvConfirm.setPadding(pad, pad / 2, pad, pad / 2);
        // Tapping confirm always dismisses the popup in this stub, unlike XPopup, where dismissing
        // after confirm depends on the popup's autoDismiss setting.
        tvConfirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        buttons.addView(tvConfirm);
        box.addView(buttons);
        setContent(box);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
