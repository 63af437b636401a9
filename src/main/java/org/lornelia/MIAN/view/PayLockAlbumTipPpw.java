/*
 * A two-step popup that collects a positive whole-number amount. It first shows a tip chosen by
 * gender. On the continue tap it swaps in a title and an amount field, and on the confirm tap it
 * validates the input and hands it to PayLockListener. The confirm button's current text marks
 * which step the popup is on. Taps go from onClick through ClickFilterAspect inside a
 * PayLockAlbumTipPpwClickClosure to handleClick. The dismiss listener casts context to an Activity
 * to restore the window alpha, and nothing here lowers that alpha.
 */
package org.lornelia.MIAN.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ToastUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class PayLockAlbumTipPpw extends PopupWindow implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    private BLTextView confirmButton;
    private ImageView closeButton;
    private TextView tipView, titleView;
    private LinearLayout moneyLayout;

    private EditText moneyInput;

    private PayLockListener listener;

    static {
        initStaticParts();
    }

    /**
     * context must be an Activity, because the dismiss listener casts it.
     */
    public PayLockAlbumTipPpw(Context context, int gender) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_pay_lock_tip, null);
        setContentView(view);
        setWidth(DensityUtil.dp2px(context, 300));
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

        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        tipView = view.findViewById(R.id.tv_tip);
        titleView = view.findViewById(R.id.tv_title);

        // The amount row keeps its inflated visibility until a continue tap makes it visible.
        moneyLayout = view.findViewById(R.id.ll_edt_money);
        moneyInput = view.findViewById(R.id.edt_money);

        // Only 0 selects the first tip; any other value, such as 1 or -1, selects the second.
        if (gender == 0) {//男
            tipView.setText(titleView.getContext().getResources().getString(R.string.set_pay_lock_album_tip_man));
        } else {
            tipView.setText(titleView.getContext().getResources().getString(R.string.set_pay_lock_album_tip_woman));
        }

    }

    // Join point metadata for onClick, used by the click-filter aspect.
    private static void initStaticParts() {
        Factory factory = new Factory("PayLockAlbumTipPpw.java", PayLockAlbumTipPpw.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.PayLockAlbumTipPpw", "android.view.View", "v", "",
                        "void"), 85);
    }

    // Routes the click through the click-filter aspect, which then runs handleClick.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new PayLockAlbumTipPpwClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(PayLockAlbumTipPpw pop, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The keyboard is hidden from the tapped view before dismissing, so it does not
                // stay open over the host.
                com.lxj.xpopup.util.KeyboardUtils.hideSoftInput(v);
                pop.dismiss();
                break;
            case R.id.tv_confirm:
                // The button text decides the step. If it equals continue_s, this tap hides the
                // tip, shows the title and amount row and renames the button to confirm, so the
                // next tap falls to the else branch and submits.
                if (pop.confirmButton.getText().toString().equals(pop.confirmButton.getResources().getString(R.string.continue_s))) {
                    pop.tipView.setVisibility(View.GONE);
                    pop.titleView.setVisibility(View.VISIBLE);
                    pop.moneyLayout.setVisibility(View.VISIBLE);
                    pop.confirmButton.setText(pop.confirmButton.getResources().getString(R.string.confirm));
                } else {
                    com.lxj.xpopup.util.KeyboardUtils.hideSoftInput(v);
                    pop.submitAmount();
                }
                break;
        }
    }

    /**
     * Empty text and values of zero or below both get the same toast and keep the popup open.
     * Integer.parseInt throws NumberFormatException for text outside the int range, such as
     * 3000000000, and that exception propagates.
     */
    private void submitAmount() {
        if (TextUtils.isEmpty(moneyInput.getText().toString())) {
            ToastUtil.showToast(moneyInput.getContext(), moneyInput.getContext().getString(R.string.input_amount_tip));
        } else if (Integer.parseInt(moneyInput.getText().toString()) <= 0) {
            ToastUtil.showToast(moneyInput.getContext(), moneyInput.getContext().getString(R.string.input_amount_tip));
        } else {
            // Dismisses before the callback, so the listener runs with the popup already closed.
            dismiss();
            if (listener != null) {
                // The raw text is passed rather than the parsed int, so input like "007" reaches
                // the listener as typed.
                listener.onAmountConfirmed(moneyInput.getText().toString());
            }
        }
    }

    /**
     * Sets alpha on the whole activity window; the dismiss listener calls it with 1f to restore
     * full opacity.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void setListener(PayLockListener listener) {
        this.listener = listener;
    }

    public interface PayLockListener {

        /**
         * amount is the raw input text, already checked to parse as an int greater than zero.
         */
        void onAmountConfirmed(String amount);
    }
}
