// Stand-in for Play services' obfuscated GoogleApi base common.api.h: keeps the API, its options and
// a client for the context it was made with; a() gives subclasses that client. h.a_2.c is the
// default settings object the subclasses pass.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

public class h<O> {
    private final com.google.android.gms.common.api.a_2<O> b;
    private final O c;
    private final i d;

    /**
     * settings is ignored here; Play services' GoogleApi takes its looper and exception mapper
     * from it.
     */
    protected h(Context context, com.google.android.gms.common.api.a_2<O> api, O options, a_2 settings) {
        b = api;
        c = options;
        d = new i(context);
    }

    protected h(Activity activity, com.google.android.gms.common.api.a_2<O> api, O options, a_2 settings) {
        this((Context) activity, api, options, settings);
    }

    protected i a() {
        return d;
    }

    public static class a_2 {
        public static final a_2 c = new a_2();
    }
}
