/*
 * Routes clicks on ReportRadioActivity's submit control through ClickFilterAspect instead of
 * acting on them directly. onClick wraps the listener, the clicked view and a join point built
 * from the shared static part in a ReportRadioClickClosure, then hands the resulting
 * ProceedingJoinPoint to the aspect's aroundClick. The click's own work, in handleClick, is a
 * single call to the activity's inflateContentView.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Submit-button listener. Each click goes through ClickFilterAspect.aroundClick, so that aspect
 * decides whether the submit checks run.
 */
class ReportRadioSubmitClickListener implements View.OnClickListener {

    /**
     * The static join-point description is built once per class load and shared by all clicks.
     */
    private static JoinPoint.StaticPart pointcut = null; static { initPointcut(); }
    /**
     * The activity whose inflateContentView handleClick calls; it is set once by the constructor
     * and never changed.
     */
    final ReportRadioActivity activity;
    ReportRadioSubmitClickListener(ReportRadioActivity activity) { this.activity = activity; }
    /**
     * Called from the static initializer, so pointcut is already built before the first onClick
     * reads it.
     */
    private static void initPointcut() { Factory f = new Factory("ReportRadioActivity.java", ReportRadioSubmitClickListener.class); pointcut = f.makeSJP("method-execution", f.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.ReportRadioActivity$1", "android.view.View", "v", "", "void"), 79); }

    @Override
    public void onClick(View v) {
        // The join point records this listener as both the executing object and the target, and
        // the clicked view as its only argument.
        JoinPoint joinPoint = Factory.makeJP(pointcut, ReportRadioSubmitClickListener.this, ReportRadioSubmitClickListener.this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{ReportRadioSubmitClickListener.this, v, joinPoint};
        // The args array holds the listener, the view and the join point, in the same order as
        // handleClick's parameters.
        ProceedingJoinPoint pjp = new ReportRadioClickClosure(args).linkClosureAndJoinPoint(69648);
        aspectOf.aroundClick(pjp);
    }

    /**
     * Holds the real click action: it runs the activity's submit validation and upload. The aspect
     * must proceed for this to happen.
     */
    static final void handleClick(final ReportRadioSubmitClickListener listener, View v, JoinPoint joinPoint) { listener.activity.inflateContentView(); }
}
