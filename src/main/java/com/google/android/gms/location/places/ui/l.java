/*
 * Clear-button listener for d_2 whose click body runs through AspectJ around advice. The static
 * initializer builds one StaticPart for onClick. Each click makes a JoinPoint and a k closure and
 * hands them to ClickFilterAspect.aroundClick. The body in a runs only when that closure's run is
 * invoked.
 */
package com.google.android.gms.location.places.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

final class l implements View.OnClickListener {
    private static JoinPoint.StaticPart b = null;
    private final d_2 a;

    static {
        a();
    }

    l(d_2 fragment) {
        this.a = fragment;
    }

    private static void a() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("<Unknown>", l.class);
        b = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.google.android.gms.location.places.ui.zzf", "android.view.View", "arg0", "", "void"), 2);
    }

    @Override
    public final void onClick(View view) {
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(b, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The click is handed to the click filter aspect, which runs the closure
        aspect.aroundClick(new k(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Empties the input through d_2.b, which then calls l and so hides the clear button.
     */
    static final void a(l listener, View view, JoinPoint joinPoint) {
        listener.a.b("");
    }
}
