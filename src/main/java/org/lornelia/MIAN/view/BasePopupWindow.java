/*
 * Base for bottom-style popups that build themselves from subclass hooks and can dim the host
 * activity window while shown. The constructor inflates the layout, applies size, focus, touch,
 * clipping and background from the hooks, then calls initView. Each show path sets window alpha to
 * 0.5 when isDimBehind is true, and the dismiss listener restores it to 1. The host window is the
 * Activity passed in, so that Activity is shared state between show, dismiss and
 * setBackgroundAlpha.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.lornelia.MIAN.R;

public abstract class BasePopupWindow extends PopupWindow {

    /**
     * 上下文
     */
    protected Activity activity;

    /**
     * 弹窗内容 View
     */
    private View contentView;

    /**
     * The context must be an Activity or the cast throws ClassCastException. Every abstract hook
     * runs from this super constructor, before the subclass's own field initializers and
     * constructor body, so hooks must not depend on subclass fields.
     */
    public BasePopupWindow(Context context) {
        super(context);
        activity = (Activity) context;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);

        setWidth(getPopupWidth());
        setHeight(getPopupHeight());

        setClippingEnabled(isPopupClippingEnabled());
        setFocusable(isPopupFocusable());
        setOutsideTouchable(isPopupOutsideTouchable());
        setAnimationStyle(R.style.Buttom_Popwindow);

        ColorDrawable popupColorDrawable = getPopupBackground();
        // A null background from the subclass falls back to a fully transparent drawable, so a
        // background is always set.
        if (popupColorDrawable == null) {
            popupColorDrawable = new ColorDrawable(0x00000000);
        }
        this.setBackgroundDrawable(popupColorDrawable);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity only when dimming is enabled, matching the show paths that
                // lower it.
                if (isDimBehind()) {
                    setBackgroundAlpha(1f);
                }
            }
        });

        // Runs last so the content view is already attached and findView can resolve children.
        initView();
    }

    /**
     * 设置窗口背景透明度
     */
    public void setBackgroundAlpha(float alpha) {
        // Alpha applies to the whole activity window, not just the popup; FLAG_DIM_BEHIND is added
        // on each call and this class does not clear it.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    // 7.0 show 的位置偏移
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // From API 24 the popup is placed with showAtLocation at the anchor's bottom edge on
        // screen; for example, an anchor whose top is at 200 px with height 48 and yoff 10 gives y
        // 258 from the top of the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配 android 7.0
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
        // On API 24 and later the overridden showAtLocation has already dimmed, so this sets the
        // same 0.5 alpha again.
        if (isDimBehind()) {
            setBackgroundAlpha(0.5f);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Same placement as the three-argument form, but the caller's gravity is used in place of
        // Gravity.TOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配 android 7.0
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            showAtLocation(activity.getWindow().getDecorView(), gravity, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
        if (isDimBehind()) {
            setBackgroundAlpha(0.5f);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dims after the window is shown so the popup itself is not affected by the alpha change.
        super.showAtLocation(parent, gravity, x, y);
        if (isDimBehind()) {
            setBackgroundAlpha(0.5f);
        }
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller, and a
     * missing id returns null.
     */
    public <T extends View> T findView(int id) {
        if (contentView != null) {
            View specifiedView = contentView.findViewById(id);
            return (T) (specifiedView);
        }
        return null;
    }

    /**
     * 设置弹窗布局 ID
     */
    protected abstract int getLayoutId();

    /**
     * 获取弹窗宽度
     */
    protected abstract int getPopupWidth();

    /**
     * 获取弹窗高度
     */
    protected abstract int getPopupHeight();

    /**
     * 设置弹窗背景，默认透明
     */
    protected abstract ColorDrawable getPopupBackground();

    /**
     * 设置弹窗是否获取焦点
     */
    protected abstract boolean isPopupFocusable();

    /**
     * 设置弹窗是否响应外部点击
     */
    protected abstract boolean isPopupOutsideTouchable();

    /**
     * 设置弹窗是否裁剪（false：不裁剪，弹窗遮挡 Window 外的区域）
     */
    protected abstract boolean isPopupClippingEnabled();

    /**
     * 弹窗初始化，在回调中设置监听等
     */
    protected abstract void initView();

    /**
     * 是否设置背景透明度
     */
    protected abstract boolean isDimBehind();
}
