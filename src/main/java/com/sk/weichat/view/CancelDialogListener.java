/*
 * Closes a captured dialog when its cancel view is clicked. The click passes through
 * ClickFilterAspect.aroundClick with a join point built from a static part that is created once,
 * when the class loads.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class CancelDialogListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final Dialog dialog;

    CancelDialogListener(ChatContentView chatContentView, Dialog dialog) {
        this.chatContentView = chatContentView;
        this.dialog = dialog;
    }

    /**
     * The listener arrives as self because the method is static. Dismissing the dialog is its
     * whole effect; the view and the join point are not read.
     */
    static final void handleCancel(CancelDialogListener self, View v, JoinPoint jp) {
        self.dialog.dismiss();
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    /**
     * This is called only from the static initializer, so one static part is shared by every
     * instance and every click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", CancelDialogListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$11", "android.view.View", "view", "", "void"), 820);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleCancel
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new CancelDialogClosure(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
