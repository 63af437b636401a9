/*
 * Search listener for d_2, attached to both the search button and the input, whose click body runs
 * through AspectJ around advice. The static initializer builds one StaticPart for onClick. Each
 * click makes a JoinPoint and an m closure and hands them to ClickFilterAspect.aroundClick. The
 * body in a runs only when that closure's run is invoked.
 */
package com.google.android.gms.location.places.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

final class n implements View.OnClickListener {
    private static JoinPoint.StaticPart b = null;
    private final d_2 a;

    static {
        a();
    }

    n(d_2 fragment) {
        this.a = fragment;
    }

    private static void a() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("<Unknown>", n.class);
        b = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.google.android.gms.location.places.ui.zzg", "android.view.View", "arg0", "", "void"), 2);
    }

    @Override
    public final void onClick(View view) {
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(b, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The click is handed to the click filter aspect, which runs the closure
        aspect.aroundClick(new m(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Calls o only while d is false, so a click does not start another activity while one is still
     * awaiting its result.
     */
    static final void a(n listener, View view, JoinPoint joinPoint) {
        if (!listener.a.d) {
            listener.a.o();
        }
    }
}
