/*
 * A bottom-styled popup that offers delete, reply, report and cancel for a comment and reports the
 * choice to a CommentOptionListener. The constructor inflates the layout and makes this popup the
 * click listener of all four buttons. onClick wraps each tap in a CommentOptionPopClickClosure for
 * ClickFilterAspect, and the closure's run calls the static handleClick, which dismisses the popup
 * and then dispatches by view id. setOwnerMode picks which buttons are visible. Any dismissal
 * resets the host window alpha to 1, but this class never lowers that alpha itself.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sk.weichat.util.DensityUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class CommentOptionPop extends PopupWindow implements View.OnClickListener {

    /**
     * Filled once by the static initializer and reused for every click; each click builds its own
     * JoinPoint from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private TextView deleteButton;
    private TextView replyButton;
    private TextView reportButton;
    private TextView cancelButton;

    /**
     * These dividers are hidden or shown together with the reply and report buttons in
     * setOwnerMode.
     */
    private View replyDivider, reportDivider;

    /**
     * May stay null; handleClick checks it before each callback, so with no listener a tap only
     * dismisses.
     */
    private CommentOptionListener listener;

    static {
        initStaticParts();
    }

    /**
     * context must be an Activity, because the dismiss listener casts it; any other Context type
     * throws ClassCastException on dismiss.
     */
    public CommentOptionPop(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_option, null);
        setContentView(v);
        // The width is a fixed 350 dp converted to pixels for the screen density, and the height
        // follows the content.
        setWidth(DensityUtil.dp2px(context, 350));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        setClippingEnabled(false);
        // ColorDrawable(0) is a fully transparent background, so only the inflated layout is
        // visible.
        setBackgroundDrawable(new ColorDrawable(
                0));
        // This runs on every dismissal path, including outside taps, so the window alpha always
        // returns to 1.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });

        // Every action view registers this popup as its listener, so all taps reach onClick.
        deleteButton = (TextView) v.findViewById(R.id.tv_del);
        deleteButton.setOnClickListener(this);
        replyButton = v.findViewById(R.id.tv_reply);
        replyButton.setOnClickListener(this);
        reportButton = v.findViewById(R.id.tv_report);
        reportButton.setOnClickListener(this);
        cancelButton = v.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);

        replyDivider = v.findViewById(R.id.view_reply);
        reportDivider = v.findViewById(R.id.view_report);

    }

    // Join point metadata for onClick, used by the click-filter aspect.
    private static void initStaticParts() {
        Factory factory = new Factory("CommentOptionPop.java", CommentOptionPop.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.CommentOptionPop", "android.view.View", "v", "",
                        "void"), 82);
    }

    // Routes the click through the click-filter aspect, which then runs handleClick.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The closure reads these by position: index 0 is the popup, 1 is the tapped view, 2 is
        // the join point.
        Object[] state = {this, v, joinPoint};
        // aroundClick receives the closure, and whether handleClick runs depends on what the
        // aspect does with it.
        aspect.aroundClick(new CommentOptionPopClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The popup is dismissed before the switch, so it is gone before any listener callback runs;
     * an unmatched id only dismisses. joinPoint is not read here.
     */
    static final void handleClick(CommentOptionPop pop, View v, JoinPoint joinPoint) {
        pop.dismiss();
        switch (v.getId()) {
            case R.id.tv_del:
                if (pop.listener != null) {
                    pop.listener.onDelete();
                }
                break;
            case R.id.tv_reply:
                if (pop.listener != null) {
                    pop.listener.onReply();
                }
                break;
            case R.id.tv_report:
                if (pop.listener != null) {
                    pop.listener.onReport();
                }
                break;
            case R.id.tv_cancel:
                pop.dismiss();
                break;
        }
    }

    /**
     * Sets alpha on the whole activity window and adds FLAG_DIM_BEHIND; passing 1f returns a
     * window dimmed to, say, 0.5f to full opacity.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    public void setListener(CommentOptionListener listener) {
        this.listener = listener;
    }

    /**
     * Call this after construction, because it uses the views bound there. For example, true shows
     * delete and hides reply, report and both dividers; false does the reverse. Cancel is never
     * touched.
     */
    public void setOwnerMode(boolean isOwnerMode) {
        deleteButton.setVisibility(isOwnerMode ? View.VISIBLE : View.GONE);
        replyDivider.setVisibility(isOwnerMode ? View.GONE : View.VISIBLE);
        replyButton.setVisibility(isOwnerMode ? View.GONE : View.VISIBLE);
        reportDivider.setVisibility(isOwnerMode ? View.GONE : View.VISIBLE);
        reportButton.setVisibility(isOwnerMode ? View.GONE : View.VISIBLE);
    }

    public interface CommentOptionListener {

        void onDelete();

        void onReply();

        void onReport();
    }
}
