/*
 * Click listener for a PlaceAutocompleteFragment whose click body runs through AspectJ around
 * advice. The static initializer builds one StaticPart for onClick. Each click makes a JoinPoint
 * and an i closure and hands them to ClickFilterAspect.aroundClick. The body in the static method
 * a runs only when that closure's run is invoked.
 */
package com.google.android.gms.location.places.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

final class j implements View.OnClickListener {
    private static JoinPoint.StaticPart b = null;
    private final PlaceAutocompleteFragment a;

    static {
        a();
    }

    j(PlaceAutocompleteFragment fragment) {
        this.a = fragment;
    }

    private static void a() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("<Unknown>", j.class);
        // Built once for the class; makeJP below pairs it with this listener and the clicked view
        // on each click.
        b = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.google.android.gms.location.places.ui.zze", "android.view.View", "arg0", "", "void"), 2);
    }

    @Override
    public final void onClick(View view) {
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(b, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The click is handed to the click filter aspect, which runs the closure
        aspect.aroundClick(new i(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Click body: calls the fragment's b() only while the fragment's d flag is false.
     */
    static final void a(j listener, View view, JoinPoint joinPoint) {
        if (!listener.a.d) {
            listener.a.b();
        }
    }
}
