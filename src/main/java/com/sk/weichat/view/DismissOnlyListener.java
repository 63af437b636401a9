/*
 * Closes a captured dialog on click and does nothing else. onClick builds an AspectJ join point
 * and hands this listener, the view and the join point to ClickFilterAspect.aroundClick. The
 * static handleDismiss calls dismiss on the stored dialog.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class DismissOnlyListener implements View.OnClickListener {
    final ChatContentView chatContentView;
    final Dialog dialog;

    DismissOnlyListener(ChatContentView chatContentView, Dialog dialog) {
        this.chatContentView = chatContentView;
        this.dialog = dialog;
    }

    /**
     * The only effect is dismissing self.dialog; the clicked view and the join point go unused in
     * the body.
     */
    static final void handleDismiss(DismissOnlyListener self, View v, JoinPoint jp) {
        self.dialog.dismiss();
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    /**
     * This is called once from the static initializer, so all instances share one static part for
     * their join points.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", DismissOnlyListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$16", "android.view.View", "view", "", "void"), 938);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handleDismiss
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new DismissOnlyClosure(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
