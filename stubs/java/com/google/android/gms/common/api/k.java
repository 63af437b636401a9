// Stand-in for Play services' obfuscated pending result common.api.k: holds the result an API call
// answered with; a() hands it out.
package com.google.android.gms.common.api;

public class k<R> {
    private final R b;

    public k(R result) {
        b = result;
    }

    public R a() {
        return b;
    }
}
