/*
 * Handles clicks on the face-recognition grant button. Each click is passed to
 * ClickFilterAspect.aroundClick together with a join point built from the static clickPointcut.
 * handleViewClick carries the action, which only calls the owning activity's next() to start the
 * camera permission request.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

class GrantClickListener implements View.OnClickListener {
    final GrantFaceRecognitionActivity activity;

    GrantClickListener(GrantFaceRecognitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClickFilterAspect.aspectOf().aroundClick(
                new GrantFaceRecognitionActivityInnerViewInvoker(new Object[]{this, v, Factory.makeJP(clickPointcut, this, this, v)})
                        .linkClosureAndJoinPoint(69648)
        );
    }

    private static JoinPoint.StaticPart clickPointcut = null;

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory factory = new Factory("GrantFaceRecognitionActivity.java", GrantClickListener.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.GrantFaceRecognitionActivity$2", "android.view.View", "v", "", "void"), 43);
    }

    /**
     * Ignores the view and the join point; the NoSuchMethodException comes from the reflective
     * annotation lookup in next().
     */
    static final void handleViewClick(GrantClickListener listener, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        listener.activity.next();
    }
}
