/*
 * A bottom popup for choosing a picture or a video upload, built on BasePopupWindow. Its overrides
 * supply the layout id, dim, focus, outside-touch, size, clipping and background values, and
 * initView binds the three options. showAtBottom anchors it above the navigation bar. Taps flow
 * from onClick through ClickFilterAspect in a PopupClickClosure to handleClick, which dismisses
 * and reports a numeric type to OnMediaTypeSelectedListener.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ScreenUtils;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.NavigationBarUtils;

public class UploadMediaFileTip extends BasePopupWindow implements
        View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    private BLTextView picView, videoView;
    private TextView cancelView;

    static {
        initStaticParts();
    }

    public UploadMediaFileTip(Context context) {
        super(context);
    }

    // Join point metadata for onClick, used by the click-filter aspect.
    private static void initStaticParts() {
        Factory factory = new Factory("UploadMediaFileTip.java", UploadMediaFileTip.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.UploadMediaFileTip", "android.view.View", "v", "",
                        "void"), 83);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_upload_media_file_tip;
    }

    @Override
    protected boolean isDimBehind() {
        return true;
    }

    @Override
    protected boolean isPopupFocusable() {
        return true;
    }

    @Override
    protected boolean isPopupOutsideTouchable() {
        return true;
    }

    @Override
    protected int getPopupWidth() {
        // The width is the screen width minus 15 dp; for example, a 1080 px screen at density 3
        // gives 1080 − 45 = 1035 px.
        return ScreenUtils.getScreenWidth((Context) activity) - DensityUtil.dp2px(activity, 15);
    }

    @Override
    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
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
    protected void initView() {
        // Each option casts its findView result and registers this popup as its click listener.
        picView = (BLTextView) findView(R.id.tv_pic);
        picView.setOnClickListener(this);
        videoView = (BLTextView) findView(R.id.tv_video);
        videoView.setOnClickListener(this);
        cancelView = (TextView) findView(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
    }

    public void showAtBottom() {
        // Bottom-centered on the decor view and lifted by the navigation bar height plus 10 dp;
        // for example, a 126 px bar at density 3 gives an offset of 126 + 30 = 156 px.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                0, NavigationBarUtils.getNavigationBarHeight(activity) + DensityUtil.dp2px(activity, 10f));
    }

    // Routes the click through the click-filter aspect, which then runs handleClick.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The closure reads these by position: popup, view, join point.
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new PopupClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Picture reports type 1, video reports type 2, and cancel only dismisses. Each branch
     * dismisses first, and unmatched ids do nothing.
     */
    static final void handleClick(UploadMediaFileTip tip, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.tv_pic:
                tip.dismiss();
                if (tip.listener != null) {
                    tip.listener.onMediaTypeSelected(1);
                }
                break;
            case R.id.tv_video:
                tip.dismiss();
                if (tip.listener != null) {
                    tip.listener.onMediaTypeSelected(2);
                }
                break;
            case R.id.tv_cancel:
                tip.dismiss();
                break;
        }
    }

    /**
     * Optional; handleClick skips the callback when this is null.
     */
    private OnMediaTypeSelectedListener listener;

    public void setListener(OnMediaTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMediaTypeSelectedListener {
        /**
         * type is 1 for picture or 2 for video, the only values handleClick sends.
         */
        void onMediaTypeSelected(int type);
    }


}
