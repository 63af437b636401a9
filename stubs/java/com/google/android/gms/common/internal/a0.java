// Stand-in for Play services' obfuscated preconditions helper common.internal.a0: a(ref, message) returns
// the reference and throws NullPointerException with the message when it is null.
package com.google.android.gms.common.internal;

public final class a0 {
    private a0() {
    }

    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
