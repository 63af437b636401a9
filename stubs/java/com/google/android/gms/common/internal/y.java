// Stand-in for Play services' obfuscated toString helper common.internal.y: y.a(object) starts
// "SimpleName{", each a(name, value) adds "name=value", toString() closes the brace.
package com.google.android.gms.common.internal;

public final class y {
    private y() {
    }

    public static a_2 a(Object object) {
        return new a_2(object);
    }

    public static final class a_2 {
        private final StringBuilder b;
        private boolean c;

        a_2(Object object) {
            b = new StringBuilder(object.getClass().getSimpleName()).append('{');
        }

        public a_2 a(String name, Object value) {
            if (c) {
                b.append(", ");
            }
            b.append(name).append('=').append(value);
            c = true;
            return this;
        }

        @Override
        public String toString() {
            return b.toString() + '}';
        }
    }
}
