/*
 * Confirm-button listener for the prefilled two-input dialog; it dismisses the dialog and then
 * reports its inputs. onClick does not run the body itself. It builds a join point from the static
 * part prepared when the class loads and wraps itself, the view and that join point in a
 * ConfirmDismissClickClosure. It passes that closure to the shared ClickFilterAspect, and
 * handleClick runs only when the closure is run.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ConfirmDismissClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final TowInputDialogView dialog;

    static {
        initJoinPoints();
    }

    ConfirmDismissClickListener(TowInputDialogView towInputDialogView) {
        this.dialog = towInputDialogView;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        aspectOf.aroundClick(new ConfirmDismissClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Dismisses before calling onConfirm, so the callback runs with the dialog already closed.
     * With no listener set, a click only closes the dialog.
     */
    static final void handleClick(ConfirmDismissClickListener confirmDismissClickListener, View view, JoinPoint joinPoint) {
        confirmDismissClickListener.dialog.dialog.dismiss();
        if (confirmDismissClickListener.dialog.confirmListener != null) {
            confirmDismissClickListener.dialog.confirmListener.onConfirm(confirmDismissClickListener.dialog.contentEdit, confirmDismissClickListener.dialog.secondEdit, confirmDismissClickListener.dialog.typeFlag, confirmDismissClickListener.dialog.switchState, confirmDismissClickListener.dialog.flagTwo, confirmDismissClickListener.dialog.flagThree, confirmDismissClickListener.dialog.flagFour);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TowInputDialogView.java", ConfirmDismissClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.dialog.TowInputDialogView$4", "android.view.View", "v", "", "void"), 209);
    }
}
