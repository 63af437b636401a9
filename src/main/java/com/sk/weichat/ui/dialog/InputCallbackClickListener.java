/*
 * Confirm-button listener for the editable two-input dialog; it passes both inputs and the flag
 * values to the dialog's OnConfirmListener without closing the dialog. onClick builds a join point
 * from the static part made once in the static initializer. It wraps itself, the view and the join
 * point in an InputCallbackClickClosure and hands that to the shared ClickFilterAspect, which
 * reaches handleClick through the closure.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class InputCallbackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final TowInputDialogView dialog;

    static {
        initJoinPoints();
    }

    InputCallbackClickListener(TowInputDialogView towInputDialogView) {
        this.dialog = towInputDialogView;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        aspectOf.aroundClick(new InputCallbackClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The dialog stays open after this, so a caller that wants it closed can call closeDialog from
     * onConfirm. With no listener set, a click has no effect.
     */
    static final void handleClick(InputCallbackClickListener inputCallbackClickListener, View view, JoinPoint joinPoint) {
        if (inputCallbackClickListener.dialog.confirmListener != null) {
            inputCallbackClickListener.dialog.confirmListener.onConfirm(inputCallbackClickListener.dialog.contentEdit, inputCallbackClickListener.dialog.secondEdit, inputCallbackClickListener.dialog.typeFlag, inputCallbackClickListener.dialog.switchState, inputCallbackClickListener.dialog.flagTwo, inputCallbackClickListener.dialog.flagThree, inputCallbackClickListener.dialog.flagFour);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TowInputDialogView.java", InputCallbackClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.dialog.TowInputDialogView$2", "android.view.View", "v", "", "void"), 174);
    }
}
