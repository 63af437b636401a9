/*
 * Offers a bottom popup for choosing between picture and video, built on BasePopupWindow's hooks.
 * The overrides supply the layout, size and window flags, initView wires the buttons, and
 * showAtBottom places the popup above the navigation bar. Clicks pass through ClickFilterAspect to
 * handleClick, which dismisses the popup and, for picture or video, sends type 1 or 2 to the
 * listener.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ScreenUtils;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.NavigationBarUtils;

import org.aspectj.runtime.reflect.Factory;

/**
 * 显示选图还是视频
 */
public class SetRedEnvelopePhotoTipPop extends BasePopupWindow implements View.OnClickListener {
    private BLTextView picButton;
    private BLTextView videoButton;
    private TextView cancelView;
    private OnPhotoTypeSelectedListener listener;

    public SetRedEnvelopePhotoTipPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_set_red_envelope_photo_tip;
    }

    @Override
    protected boolean isPopupOutsideTouchable() {
        return true;
    }

    @Override
    protected boolean isPopupFocusable() {
        return true;
    }

    @Override
    protected boolean isDimBehind() {
        return true;
    }

    @Override
    protected boolean isPopupClippingEnabled() {
        return false;
    }

    @Override
    protected ColorDrawable getPopupBackground() {
        return null;
    }

    @Override
    protected int getPopupWidth() {
        // Width is the screen width less dp2px(15); with a 1080 px screen and a 45 px margin this
        // gives 1035 px.
        return ScreenUtils.getScreenWidth(activity) - DensityUtil.dp2px(activity, 15.0F);
    }

    @Override
    protected int getPopupHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initView() {
        // The casts require these ids to be a BLTextView and a TextView in the layout; all three
        // views share this class as their click listener.
        picButton = (BLTextView) findView(R.id.tv_pic);
        picButton.setOnClickListener(this);
        videoButton = (BLTextView) findView(R.id.tv_video);
        videoButton.setOnClickListener(this);
        cancelView = (TextView) findView(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
    }

    public void showAtBottom() {
        // With Gravity.BOTTOM the y offset is measured up from the bottom edge: the navigation bar
        // height plus dp2px(10). For example, 126 px plus 30 px lifts the popup 156 px, so it
        // clears the bar.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, NavigationBarUtils.getNavigationBarHeight(activity) + DensityUtil.dp2px(activity, 10.0F));
    }

    /**
     * Created once in the static block, so every click can build its join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("SetRedEnvelopePhotoTip.java", SetRedEnvelopePhotoTipPop.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "org.lornelia.MIAN.view.SetRedEnvelopePhotoTip",
                        "android.view.View",
                        "v", "", "void"), 83);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Click handling is routed through ClickFilterAspect.aroundClick, which receives a closure
        // wrapping this popup, the clicked view and the join point; the real work happens in
        // handleClick, reached through PopClickAdvice.
        aspect.aroundClick(new PopClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Each listed id dismisses the popup first. An id that is not listed falls to default and
     * leaves the popup open with no callback. The join point parameter is unused.
     */
    static final void handleClick(SetRedEnvelopePhotoTipPop popup, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.tv_pic:
                popup.dismiss();
                if (popup.listener != null) {
                    popup.listener.onTypeSelected(1);
                }
                break;
            case R.id.tv_video:
                popup.dismiss();
                if (popup.listener != null) {
                    popup.listener.onTypeSelected(2);
                }
                break;
            case R.id.tv_cancel:
                // Cancel closes the popup without notifying the listener, so the caller receives
                // no choice.
                popup.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * @param listener type = 1，图片；type = 2，视频
     */
    public void setListener(OnPhotoTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoTypeSelectedListener {
        void onTypeSelected(int type);
    }
}
