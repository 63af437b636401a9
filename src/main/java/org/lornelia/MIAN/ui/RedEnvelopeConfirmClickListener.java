/*
 * Listener for the confirm button on the red-envelope photo screen. Every tap is wrapped in a join
 * point and a closure, and both go to ClickFilterAspect. Only if the aspect proceeds does
 * handleClick run, and it calls inflateContentView on the activity captured when the listener was
 * made.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Confirm-button listener. Each click is passed through ClickFilterAspect.aroundClick rather than
 * acting directly, so the aspect decides whether the confirm action runs.
 */
class RedEnvelopeConfirmClickListener implements View.OnClickListener {

    /**
     * The static join-point description is built once per class load and reused for every click.
     */
    private static JoinPoint.StaticPart pointcut = null; static { initPointcut(); }
    /**
     * Set once in the constructor; handleClick reaches the activity only through this field.
     */
    final RedEnvelopePhotoActivity activity;
    RedEnvelopeConfirmClickListener(RedEnvelopePhotoActivity activity) { this.activity = activity; }
    /**
     * The static part describes an onClick on a view, and each click combines it with the current
     * listener and view.
     */
    private static void initPointcut() { Factory f = new Factory("RedEnvelopePhotoActivity.java", RedEnvelopeConfirmClickListener.class); pointcut = f.makeSJP("method-execution", f.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.RedEnvelopePhotoActivity$1", "android.view.View", "v", "", "void"), 51); }

    @Override
    public void onClick(View v) {
        // The listener is both this and target, and the tapped view is the only argument.
        JoinPoint joinPoint = Factory.makeJP(pointcut, RedEnvelopeConfirmClickListener.this, RedEnvelopeConfirmClickListener.this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{RedEnvelopeConfirmClickListener.this, v, joinPoint};
        // The closure receives the same listener, view and join point, which it passes back to
        // handleClick.
        ProceedingJoinPoint pjp = new RedEnvelopePhotoClickClosure(args).linkClosureAndJoinPoint(69648);
        // What runs next rests entirely with the aspect; this method returns without acting on the
        // click itself.
        aspectOf.aroundClick(pjp);
    }

    /**
     * Holds the real click action: it triggers the activity's confirm logic. The aspect must
     * proceed for this to happen.
     */
    static final void handleClick(final RedEnvelopeConfirmClickListener listener, View v, JoinPoint joinPoint) { listener.activity.inflateContentView(); }
}
