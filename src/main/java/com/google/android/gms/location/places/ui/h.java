package com.google.android.gms.location.places.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Clear-button listener for PlaceAutocompleteFragment; each click goes through ClickFilterAspect
 * first.
 */
final class h implements View.OnClickListener {
    private static JoinPoint.StaticPart b = null;
    private final PlaceAutocompleteFragment a;

    static {
        a();
    }

    h(PlaceAutocompleteFragment fragment) {
        this.a = fragment;
    }

    private static void a() {
        e.a.b.c.e_2 factory = new e.a.b.c.e_2("<Unknown>", h.class);
        // Built once in the static initializer and reused for every click.
        b = factory.b("method-execution", factory.b("11", "onClick", "com.google.android.gms.location.places.ui.zzd", "android.view.View", "arg0", "", "void"), 2);
    }

    @Override
    public final void onClick(View view) {
        JoinPoint joinPoint = e.a.b.c.e_2.a(b, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The click is handed to the click filter aspect, which runs the closure
        aspect.aroundClick(new g(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The actual click body: empties the fragment's text.
     */
    static final void a(h listener, View view, JoinPoint joinPoint) {
        listener.a.b("");
    }
}
