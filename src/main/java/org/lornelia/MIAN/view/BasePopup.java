/*
 * Wraps a PopupWindow whose layout, size, focus, outside touch, background and clipping come from
 * overridable hooks read by the constructor. While the popup is shown through showBelow, the
 * activity window's alpha drops to 0.5; every way of dismissing it sets the alpha back to 1. The
 * hooks and initView run inside the superclass constructor. So a subclass's own field initialisers
 * have not run yet when they are called.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window whose content, size and window flags come from the subclass; the content is
 * inflated and initView runs when the popup is made.
 */
public abstract class BasePopup {
    protected Activity activity;
    private final View contentView;
    private final PopupWindow window;

    public BasePopup(Context context) {
        // The context must be an Activity: the cast fails otherwise, and setDim needs its window.
        activity = (Activity) context;
        // Inflated with no parent, so the root's layout attributes are not applied. The size comes
        // from getPopupWidth and getPopupHeight instead.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        window = new PopupWindow(contentView, getPopupWidth(), getPopupHeight(), isPopupFocusable());
        window.setOutsideTouchable(isPopupOutsideTouchable());
        window.setBackgroundDrawable(getPopupBackground());
        window.setClippingEnabled(isClippingEnabled());
        // Restores the alpha on any dismissal, including an outside tap that never goes through
        // dismiss().
        window.setOnDismissListener(() -> setDim(1f));
        // initView runs last, after the content and window exist, so findView works inside it.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected int getPopupWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getPopupHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isPopupOutsideTouchable() {
        return true;
    }

    protected boolean isPopupFocusable() {
        return true;
    }

    protected ColorDrawable getPopupBackground() {
        // The default is fully transparent (colour 0).
        return new ColorDrawable(0);
    }

    protected boolean isClippingEnabled() {
        return true;
    }

    /** Whether the screen behind is dimmed while the popup shows. */
    protected boolean isDimBehind() {
        return true;
    }

    protected View findView(int id) {
        return contentView.findViewById(id);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Replaces the listener set in the constructor, so it must restore the alpha itself before
        // calling the caller's listener. A null listener only undims.
        window.setOnDismissListener(() -> {
            setDim(1f);
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** Shows the popup right under the anchor view. */
    public void showBelow(View anchor) {
        window.showAsDropDown(anchor);
        setDim(0.5f);
    }

    public void dismiss() {
        window.dismiss();
        // With the window's dismiss listener, setDim(1f) runs twice here. Setting alpha to 1 again
        // changes nothing.
        setDim(1f);
    }

    private void setDim(float alpha) {
        // Popups that return false here never touch the activity window.
        if (isDimBehind()) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Alpha applies to the whole activity window, so 0.5 draws it half transparent behind
            // the popup.
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }
}
