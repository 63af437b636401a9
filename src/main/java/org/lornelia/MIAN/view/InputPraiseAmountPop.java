/*
 * Collects a positive whole-number amount in a centered popup and hands the entered text to a
 * listener supplied at construction. Each click first goes to ClickFilterAspect's around advice,
 * wrapped with a join point built from a static part prepared at class load. The actual handling
 * lives in onViewClick, which is reached through the static handleClick. Confirm validates the
 * text before closing, while close only dismisses.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.noober.background.view.BLTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 输入打赏金额弹窗
 */
public class InputPraiseAmountPop extends CenterPopupView implements View.OnClickListener {
    /**
     * Shared by all instances and built once in the static block, so each click only creates its
     * own per-call join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("InputPraiseAmountPop.java", InputPraiseAmountPop.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.InputPraiseAmountPop", "android.view.View", "v", "", "void"), 60);
    }

    private TextView tvTitle;
    private EditText edtMoney;
    private BLTextView tvConfirm;
    private ImageView ivClose;
    /**
     * May be null; confirm then closes the popup without reporting the amount anywhere.
     */
    private AmountInputListener amountListener;

    // 定义接口
    public interface AmountInputListener {
        void onAmountConfirmed(String amount);
    }

    public InputPraiseAmountPop(@NonNull Context context, AmountInputListener listener) {
        super(context);
        this.amountListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_input_praise_amount;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        edtMoney = (EditText) findViewById(R.id.edt_money);
        tvConfirm = (BLTextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // onClick handles nothing itself; whether onViewClick runs is left to the aspect's around
        // advice.
        ClickFilterAspect.aspectOf().aroundClick(new InputPraiseAmountPopClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(InputPraiseAmountPop pop, View v, JoinPoint joinPoint) {
        // Static forwarder into the instance handler; the join point argument is not used here.
        pop.onViewClick(v);
    }

    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // 隐藏键盘
                KeyboardUtils.hideSoftInput(v);

                String money = edtMoney.getText().toString();
                // Empty, non-positive or unparsable input shows a tip and keeps the popup open.
                // Parsing assumes digits only; a value beyond int range or with other characters
                // is treated as invalid.
                boolean valid;
                try {
                    // isEmpty short-circuits, so "" never reaches parseInt. "+5" and "007" parse
                    // to 5 and 7 and pass, and the listener then receives the original text "+5"
                    // or "007", not the parsed number.
                    valid = !TextUtils.isEmpty(money) && Integer.parseInt(money) > 0;
                } catch (NumberFormatException e) {
                    valid = false;
                }
                if (!valid) {
                    ToastUtils.showShort(getContext().getString(R.string.input_amount_tip));
                    return;
                }

                // The popup closes before the listener runs, so the callback happens after the
                // popup is gone.
                dismiss();
                if (amountListener != null) {
                    amountListener.onAmountConfirmed(money);
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
