// Stand-in for Play services' obfuscated task tasks.k: a finished task, with its result or the
// exception it failed with.
package com.google.android.gms.tasks;

public class k<T> {
    private final T a;
    private final Exception b;

    public k(T result, Exception exception) {
        a = result;
        b = exception;
    }
}
