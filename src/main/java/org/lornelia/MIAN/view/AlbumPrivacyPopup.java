/*
 * Shows a bottom popup for choosing album visibility: public, pay lock or verify. updatePrivacy
 * marks the current choice from a Settings value. A tap on an option goes through
 * ClickFilterAspect into handleClick, which dismisses the popup and reports the option's code to
 * the listener given to setListener. The codes sent (public 1, pay lock 2, verify 0) are the same
 * values updatePrivacy reads from getIsPhotosVisible, so both directions share one numbering. The
 * cancel view has its own listener that only dismisses.
 */
package org.lornelia.MIAN.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.Settings;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ScreenUtils;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

public class AlbumPrivacyPopup extends PopupWindow implements View.OnClickListener {
    private TextView cancelView;
    private BLTextView publicView;
    private BLTextView payLockView;
    private BLTextView verifyView;
    private OnPrivacySelectedListener listener;

    /**
     * The context must be an Activity, because the dismiss listener casts it to restore the window
     * alpha.
     */
    public AlbumPrivacyPopup(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_album_privacy, null);
        setContentView(view);

        // Width is the screen width less dp2px(15); for example, with a 1080 px screen and dp2px
        // returning 45, the popup is 1035 px wide.
        setWidth(ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 15.0F));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Whichever path closes the popup, dismissal resets the activity window to alpha 1.
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });

        cancelView = view.findViewById(R.id.tv_cancel);
        // Cancel uses a separate listener that only dismisses, so it never reaches handleClick or
        // the selection listener.
        cancelView.setOnClickListener(new AlbumPrivacyCancelClickListener(this));
        publicView = view.findViewById(R.id.tv_public);
        publicView.setOnClickListener(this);
        payLockView = view.findViewById(R.id.tv_pay_lock);
        payLockView.setOnClickListener(this);
        verifyView = view.findViewById(R.id.tv_verify);
        verifyView.setOnClickListener(this);
    }

    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("AlbumPrivacyPopupWindow.java", AlbumPrivacyPopup.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "org.lornelia.MIAN.view.AlbumPrivacyPopupWindow",
                        "android.view.View",
                        "v", "", "void"), 109);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Option clicks reach handleClick only when the aspect proceeds the join point linked to
        // AlbumPrivacyClickClosure.
        aspect.aroundClick(new AlbumPrivacyClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Each call also adds FLAG_DIM_BEHIND to the activity window; with alpha 1 the window is
        // drawn fully opaque.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    @SuppressLint("StringFormatMatches")
    public void updatePrivacy(Settings albumAuthority) {
        if (albumAuthority.getIsPhotosVisible() == 0) {
            publicView.setSelected(false);
            payLockView.setSelected(false);
            verifyView.setSelected(true);
            payLockView.setText(R.string.free_unlock);
        } else if (albumAuthority.getIsPhotosVisible() == 1) {
            publicView.setSelected(true);
            payLockView.setSelected(false);
            verifyView.setSelected(false);
            payLockView.setText(R.string.free_unlock);
        } else if (albumAuthority.getIsPhotosVisible() == 2) {
            publicView.setSelected(false);
            payLockView.setSelected(true);
            verifyView.setSelected(false);
            // The cancel view's context is used only to load the format string, whose placeholder
            // takes the price.
            payLockView.setText(String.format(cancelView.getContext().getString(R.string.free_unlock_need_yuan), albumAuthority.getPhotosPaid()));
        }
    }

    public void setListener(OnPrivacySelectedListener listener) {
        this.listener = listener;
    }

    static final void handleClick(AlbumPrivacyPopup popup, View v, JoinPoint joinPoint) {
        // Dismiss runs before the switch, so any click routed here closes the popup even if its id
        // matches no option.
        popup.dismiss();

        switch (v.getId()) {
            case R.id.tv_public:
                if (popup.listener != null) {
                    popup.listener.onPrivacySelected(1);
                }
                break;
            case R.id.tv_pay_lock:
                if (popup.listener != null) {
                    popup.listener.onPrivacySelected(2);
                }
                break;
            case R.id.tv_verify:
                if (popup.listener != null) {
                    popup.listener.onPrivacySelected(0);
                }
                break;
        }
    }

    public interface OnPrivacySelectedListener {
        void onPrivacySelected(int type);
    }
}
