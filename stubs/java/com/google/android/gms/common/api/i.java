// Stand-in for Play services' obfuscated API client common.api.i: the client a GoogleApi (common.api.h)
// hands to its API calls, bound to the application context.
package com.google.android.gms.common.api;

import android.content.Context;

public class i {
    private final Context a;

    i(Context context) {
        a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
