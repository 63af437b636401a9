/*
 * Handles taps on the dialog's negative button by handing each click to
 * ClickFilterAspect.aroundClick inside a NegativeClickClosure. When that closure runs, it calls
 * handleClick, which dismisses the fragment and invokes onNegative. The join-point static part is
 * built once when the class loads and is shared by all instances. Each listener keeps a final
 * reference to the fragment it was created for.
 */
package com.sk.weichat.ui.live.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class NegativeClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final CommonDialogFragment fragment;

    static {
        initFactory();
    }

    NegativeClickListener(CommonDialogFragment fragment) {
        this.fragment = fragment;
    }

    private static void initFactory() {
        Factory factory = new Factory("FragmentDialog.java", NegativeClickListener.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.live.view.FragmentDialog$3", "android.view.View", "v", "",
                        "void"), 222);
    }

    @Override
    public void onClick(View v) {
        // The state array must list the listener, the view and the join point in that order,
        // because NegativeClickClosure.run casts the slots by position.
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(onClickStaticPart,
                this, this, v);
        // 点击先经过 ClickFilterAspect，再执行 handleClick
        ClickFilterAspect.aspectOf()
                .aroundClick(
                        new NegativeClickClosure(
                                new Object[]{this, v, linkClosureAndJoinPoint})
                                .linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(NegativeClickListener negativeClickListener, View v, JoinPoint joinPoint) {
        // Dismissal comes first, so the callback runs after the dismiss has been requested; with a
        // null callback the tap only closes the dialog.
        negativeClickListener.fragment.dismiss();
        if (negativeClickListener.fragment.callback != null) {
            negativeClickListener.fragment.callback.onNegative();
        }
    }
}
