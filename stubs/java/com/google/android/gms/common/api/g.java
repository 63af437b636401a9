// Stand-in for Play services' obfuscated data-buffer response common.api.g: holds the buffer result R
// (of elements T) that a task answered with; a() reads it, a(R) is how the task fills it in.
package com.google.android.gms.common.api;

public class g<T, R extends p> {
    private R b;

    public g() {
    }

    public R a() {
        return b;
    }

    public void a(R result) {
        b = result;
    }
}
