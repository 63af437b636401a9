/*
 * Routes taps on the resident-city popup's back button through ClickFilterAspect.aroundClick. Each
 * tap wraps this listener, the view and a fresh join point in an AreaClickWrapper closure.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class DismissClickListener implements View.OnClickListener {
    final SelectResidentCityPop popup;

    DismissClickListener(SelectResidentCityPop popup) {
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
        Factory factory = new Factory("SelectResidentCityPop.java", DismissClickListener.class);
        // The signature names onClick on SelectResidentCityPop$1 in SelectResidentCityPop.java, so
        // advice reading the join point sees those names rather than this class.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.SelectResidentCityPop$1", "android.view.View", "v", "", "void"), 53);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint= Factory.makeJP(clickJoinPoint,this,this,view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        AroundClosure closure = new AreaClickWrapper(new Object[]{this, view, joinPoint});
        // The state array order is listener, view, join point. AreaClickWrapper reads it in that
        // order.
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }


    final static void dismissOnClick(DismissClickListener dl, View view, JoinPoint joinPoint) {
        dl.popup.dismiss();
    }
}
