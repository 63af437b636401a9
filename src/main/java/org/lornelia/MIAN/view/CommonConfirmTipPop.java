/*
 * A centered confirmation popup with an optional title and content, a confirm button and a close
 * icon, reporting through CommonConfirmListener. The constructor binds the views and texts. show
 * halves the host window alpha and centers the popup on the decor view, and the dismiss listener
 * restores full alpha. onClick hands each tap to ClickFilterAspect inside a
 * VerifyAlbumTipHandlerClosure, and handleClick dismisses before notifying the listener. The
 * context must be an Activity, because both show and the dismiss listener cast it.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.sk.weichat.util.DensityUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class CommonConfirmTipPop extends PopupWindow implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    private TextView titleView, contentView;
    private BLTextView confirmButton;
    private ImageView closeButton;

    private CommonConfirmListener listener;

    /**
     * Kept so show and the dismiss listener can cast it to an Activity, both for the window alpha
     * and for the decor view anchor.
     */
    private Context context;

    static {
        initStaticParts();
    }

    /**
     * confirmText is set exactly as given, while title and content change their views only when
     * they are non-empty.
     */
    public CommonConfirmTipPop(Context context, String title, String content, String confirmText) {
        super(context);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.pop_common_confirm_tip, null);
        setContentView(v);
        setWidth(DensityUtil.dp2px(context, 320));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setBackgroundDrawable(new ColorDrawable(
                0));
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });

        titleView = v.findViewById(R.id.tv_title);
        confirmButton = v.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        closeButton = v.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        contentView = v.findViewById(R.id.tv_content);

        // TextUtils.isEmpty treats null and "" the same, so in both cases the view keeps its
        // inflated visibility and text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        confirmButton.setText(confirmText);

    }

    // Join point metadata for onClick, used by the click-filter aspect.
    private static void initStaticParts() {
        Factory factory = new Factory("CommonConfirmTipPop.java", CommonConfirmTipPop.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.CommonConfirmTipPop", "android.view.View", "v", "",
                        "void"), 94);
    }

    /**
     * Changes only the text and never the visibility, so the content appears only if its view is
     * already visible.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    // Routes the click through the click-filter aspect, which then runs handleClick.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The closure receives this popup, the tapped view and the join point in that order.
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new VerifyAlbumTipHandlerClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * NoSuchMethodException comes from onConfirm and propagates to the caller. Each branch
     * dismisses before its callback, a null listener means the tap only dismisses, and any other
     * id is ignored without dismissing.
     */
    static final void handleClick(CommonConfirmTipPop pop, View v, JoinPoint joinPoint) throws NoSuchMethodException {
        switch (v.getId()) {
            case R.id.iv_close:
                pop.dismiss();
                if (pop.listener != null) {
                    pop.listener.onClose();
                }
                break;
            case R.id.tv_confirm:
                pop.dismiss();
                if (pop.listener != null) {
                    pop.listener.onConfirm();
                }
                break;
        }
    }

    /**
     * The window is dimmed before showing, and any later dismissal restores alpha 1 through the
     * listener set in the constructor.
     */
    public void show() {
        setWindowAlpha((Activity) context, 0.5f);
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the whole activity window: 0.5f halves its opacity while the popup shows, and 1f
     * restores it.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void setListener(CommonConfirmListener listener) {
        this.listener = listener;
    }

    public interface CommonConfirmListener {

        /**
         * Any NoSuchMethodException thrown here passes up through handleClick.
         */
        void onConfirm() throws NoSuchMethodException;

        void onClose();
    }
}
