// Stand-in for Play services' obfuscated API descriptor common.api.a_2: names an API whose options
// are of type O.
package com.google.android.gms.common.api;

public final class a_2<O> {
    private final String b;

    public a_2(String name) {
        b = name;
    }

    @Override
    public String toString() {
        return b;
    }
}
