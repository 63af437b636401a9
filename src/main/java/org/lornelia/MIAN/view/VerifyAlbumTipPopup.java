/*
 * A 300 dp wide tip popup that asks the user to verify their identity with photos, with a confirm
 * button and a close icon. The gender argument picks one of two tip strings. Clicks go through
 * ClickFilterAspect wrapped in a VerifyAlbumTipClickClosure. handleClick dismisses the popup and
 * calls the listener only for confirm. Dismissing sets the host activity's alpha back to 1, so the
 * context must be an Activity.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.sk.weichat.util.DensityUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 相册图片验证弹窗
 */
public class VerifyAlbumTipPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Built by the static initializer when the class loads, and shared by the onClick calls of
     * every instance.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initStaticPart();
    }

    public VerifyAlbumTipPopup(Context context, int gender) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_verify_album_tip, null);
        setContentView(view);
        setWidth(DensityUtil.dp2px(context,300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置窗口恢复透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path and sets the host activity window back to full
                // alpha.
                setWindowAlpha((Activity) context, 1f);
            }
        });

        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        tipText = view.findViewById(R.id.tv_tip);

        // Only 0 selects the men's text; every other value, including negative or unexpected ones,
        // gets the women's text.
        if (gender == 0) {
            tipText.setText(R.string.all_men_must_send_photos_for_you_to_verify_your_identity_before_browsing_your_homepage);
        } else {
            tipText.setText(R.string.all_women_must_send_photos_for_you_to_verify_your_identity_before_browsing_your_homepage);
        }
    }

    private TextView tipText;
    private ImageView closeButton;
    private BLTextView confirmButton;
    /**
     * Optional; while it is null, confirm only dismisses the popup.
     */
    private OnVerifyAlbumConfirmListener confirmListener;

    //初始化点击事件的切入点
    private static void initStaticPart() {
        Factory factory = new Factory("VerifyAlbumTipPpw.java", VerifyAlbumTipPopup.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.VerifyAlbumTipPpw", "android.view.View", "v", "",
                        "void"), 73);
    }

    //点击事件交给切面处理
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new VerifyAlbumTipClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the closure can call it with the popup passed in. Close only dismisses. Confirm
     * dismisses first and then calls onConfirm. Any other id does nothing.
     */
    static final void handleClick(VerifyAlbumTipPopup popup, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_close:
                popup.dismiss();
                break;
            case R.id.tv_confirm:
                popup.dismiss();
                if (popup.confirmListener != null) {
                    popup.confirmListener.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    public interface OnVerifyAlbumConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnVerifyAlbumConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Writes the alpha to the whole activity window and adds FLAG_DIM_BEHIND; setAttributes is
     * needed for the change to apply.
     */
    public void setWindowAlpha(Activity context, float percent) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = percent;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
