package com.google.android.gms.location.places.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Clear-button listener for d_2; clicks pass through ClickFilterAspect before acting.
 */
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
        e.a.b.c.e_2 factory = new e.a.b.c.e_2("<Unknown>", l.class);
        // Built once in the static initializer and reused for every click.
        b = factory.b("method-execution", factory.b("11", "onClick", "com.google.android.gms.location.places.ui.zzf", "android.view.View", "arg0", "", "void"), 2);
    }

    @Override
    public final void onClick(View view) {
        JoinPoint joinPoint = e.a.b.c.e_2.a(b, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The click is handed to the click filter aspect, which runs the closure
        aspect.aroundClick(new k(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Empties the input, which also hides the clear button through d_2.b.
     */
    static final void a(l listener, View view, JoinPoint joinPoint) {
        listener.a.b("");
    }
}
