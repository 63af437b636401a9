/*
 * Bottom-anchored dialog with seven clickable text options from msg_save_days_dialog; a tap on any
 * option goes through ClickFilterAspect before the dialog is dismissed and the choice is reported
 * to the DaysSelectCallback. onClick packs the dialog, view and join point into a
 * MsgSaveDaysClickAdvice, the aspect's aroundClick decides whether to proceed, and proceeding
 * reaches dispatchClick through that closure.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sk.weichat.util.ScreenUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class OptionDialog extends Dialog implements View.OnClickListener {
    /**
     * Static description of the onClick execution, built once in the static initializer and shared
     * by every join point made in onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    /**
     * Receiver of the selected option; dispatchClick dereferences it without a check, so it must
     * not be null.
     */
    private DaysSelectCallback mDaysCall;

    public OptionDialog(Context context, DaysSelectCallback daysCall) {
        super(context, R.style.BottomDialog);
        mDaysCall = daysCall;
    }

    private static void initJoinPoints() {
        Factory localAspectFactory = new Factory("MsgSaveDaysDialog.java", OptionDialog.class);
        onClickStaticPart = localAspectFactory.makeSJP("method-execution", localAspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.view.MsgSaveDaysDialog", "android.view.View", "v", "", "void"), 66);
    }

    private void initViews() {
        tv1 = ((TextView) findViewById(R.id.tv1));
        tv2 = ((TextView) findViewById(R.id.tv2));
        tv3 = ((TextView) findViewById(R.id.tv3));
        tv4 = ((TextView) findViewById(R.id.tv4));
        tv5 = ((TextView) findViewById(R.id.tv5));
        tv6 = ((TextView) findViewById(R.id.tv6));
        tv7 = ((TextView) findViewById(R.id.tv7));
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);

        // Stretches the window to the full screen width and anchors it to the bottom (gravity 80
        // is Gravity.BOTTOM) with the bottom-dialog animation.
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.width = ScreenUtils.getScreenWidth(getContext());
        window.setAttributes(localLayoutParams);
        getWindow().setGravity(80);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View paramView) {
        // Instead of handling the click here, builds the join point and closure and hands them to
        // the aspect, so the dialog reacts only if the aspect proceeds.
        JoinPoint localJoinPoint = Factory.makeJP(onClickStaticPart, this, this, paramView);
        ClickFilterAspect localClickFilterAspect = ClickFilterAspect.aspectOf();
        Object[] arrayOfObject = new Object[3];
        arrayOfObject[0] = this;
        arrayOfObject[1] = paramView;
        arrayOfObject[2] = localJoinPoint;
        localClickFilterAspect.aroundClick(new MsgSaveDaysClickAdvice(arrayOfObject).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The content view must be set before initViews, because its findViewById lookups need the
        // inflated layout.
        setContentView(R.layout.msg_save_days_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Dismisses first, then calls the callback method matching the tapped view's id; an id outside
     * tv1 to tv7 only dismisses.
     */
    static final void dispatchClick(OptionDialog paramMsgSaveDaysDialog, android.view.View paramView, JoinPoint paramJoinPoint) {
        paramMsgSaveDaysDialog.dismiss();
        switch (paramView.getId()) {
            case R.id.tv1:
                paramMsgSaveDaysDialog.mDaysCall.onTv1Selected();
                break;

            case R.id.tv2:
                paramMsgSaveDaysDialog.mDaysCall.onTv2Selected();
                break;

            case R.id.tv3:
                paramMsgSaveDaysDialog.mDaysCall.onTv3Selected();
                break;

            case R.id.tv4:
                paramMsgSaveDaysDialog.mDaysCall.onTv4Selected();
                break;

            case R.id.tv5:
                paramMsgSaveDaysDialog.mDaysCall.onTv5Selected();
                break;

            case R.id.tv6:
                paramMsgSaveDaysDialog.mDaysCall.onTv6Selected();
                break;

            case R.id.tv7:
                paramMsgSaveDaysDialog.mDaysCall.onTv7Selected();
                break;
        }
    }

    /**
     * One method per option row, tv1 to tv7, each called after the dialog has been dismissed.
     */
    public interface DaysSelectCallback {
        void onTv1Selected();

        void onTv2Selected();

        void onTv3Selected();

        void onTv4Selected();

        void onTv5Selected();

        void onTv6Selected();

        void onTv7Selected();
    }
}
