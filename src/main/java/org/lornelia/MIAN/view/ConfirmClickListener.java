/*
 * Routes taps on the resident-city popup's confirm button through ClickFilterAspect.aroundClick.
 * Each tap bundles this listener, the view and a fresh join point into a ConfirmClickAdvice for
 * the aspect.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ConfirmClickListener implements View.OnClickListener {
    final SelectResidentCityPop popup;

    ConfirmClickListener(SelectResidentCityPop popup) {
        this.popup = popup;
    }

    static {
        // The field below has no initializer, so this assignment is kept; adding "= null" there
        // would run afterwards and reset it.
        initJoinPoint();
    }

    // Assigned by the static initializer above
    private static JoinPoint.StaticPart clickJoinPoint;
    private static void initJoinPoint() {
        Factory factory = new Factory("SelectResidentCityPop.java", ConfirmClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.SelectResidentCityPop$2", "android.view.View", "v", "", "void"), 61);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint= Factory.makeJP(clickJoinPoint,this,this,view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        AroundClosure closure = new ConfirmClickAdvice(new Object[]{this, view, joinPoint});
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }


    /**
     * Static body that ConfirmClickAdvice runs; it asks the owning popup to validate and report
     * the chosen province and city.
     */
    final static void confirmOnClick(ConfirmClickListener cl, View view, JoinPoint joinPoint) {
        cl.popup.confirmSelection();
    }
}
