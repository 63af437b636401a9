/*
 * Click listener for a LoadFrameDialog button that sends each click through ClickFilterAspect's
 * around advice. onClick builds a JoinPoint from the static part prepared when the class loads. It
 * packs the listener, the view and that join point into a LoadFrameDialogNegativeClickTask and
 * passes it to aroundClick. The dismiss-and-notify work in onClickAdvice is reached only when that
 * closure's run is called.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class LoadFrameDialogNegativeClickListener implements View.OnClickListener {
    final LoadFrameDialog dialog;

    static {
        initJoinPoint();
    }

    LoadFrameDialogNegativeClickListener(LoadFrameDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Declared without an initializer, so the value stored by the static block above is not reset
     * to null when the class initializes.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoint() {
        Factory factory = new Factory("LoadFrame.java", LoadFrameDialogNegativeClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.LoadFrame$2", "android.view.View", "v", "", "void"), 84);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{this, v, joinPoint};
        aspect.aroundClick(new LoadFrameDialogNegativeClickTask(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClickAdvice(LoadFrameDialogNegativeClickListener listener, View v, JoinPoint joinPoint) {
        // Dismisses the dialog first, then calls onNegative only if a Callback was set through
        // setData.
        listener.dialog.dismiss();
        if (listener.dialog.listener != null)
            listener.dialog.listener.onNegative();
    }
}
