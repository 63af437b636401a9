// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core): a FrameLayout that holds the popup's
// content (inflated from getImplLayoutId()) and is shown over the activity in a full-window
// Dialog, with an optional dim background. On the first show it calls onCreate(); every show
// calls onShow(); every dismiss (also by back press or a tap outside, when allowed) calls
// onDismiss(), and onDestroy() when the builder asked to destroy on dismiss.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    protected Dialog dialog;
    protected View popupContent;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) dismiss();
        });
    }

    /** The layout of the popup's content; 0 when the popup builds its content itself. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Width given to the content (a size in px or a LayoutParams constant); 0 keeps its own width. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Inflates the content once. */
    protected void addInnerContent() {
        if (popupContent != null || getImplLayoutId() == 0) return;
        setContent(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false));
    }

    protected void setContent(View content) {
        popupContent = content;
        // Taps on the content stay in the content; taps beside it are taps outside.
        content.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(content, lp);
    }

    /** Places the content before each show. */
    protected void placeContent(FrameLayout.LayoutParams lp) {
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public void onDestroy() {
    }

    public BasePopupView show() {
        if (isShow()) return this;
        addInnerContent();
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            dialog.setCancelable(!Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(d -> {
                onDismiss();
                if (popupInfo.isDestroyOnDismiss) {
                    onDestroy();
                    dialog = null;
                }
            });
            if (!created) {
                created = true;
                onCreate();
            }
        }
        setBackgroundColor(Boolean.FALSE.equals(popupInfo.hasShadowBg) ? Color.TRANSPARENT : 0x7F000000);
        if (popupContent != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupContent.getLayoutParams();
            placeContent(lp);
            popupContent.setLayoutParams(lp);
        }
        // The dialog appears and goes at once, with none of the library's show and dismiss
        // animations.
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
