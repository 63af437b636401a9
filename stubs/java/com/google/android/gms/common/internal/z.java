// Stand-in for Play services' obfuscated pending-result helper common.internal.z: turns a pending
// result into a task, failed when the result's status is not a success; a(pending, response) puts the
// result into the response the caller hands in.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.k;
import com.google.android.gms.common.api.p;

public final class z {
    private z() {
    }

    public static com.google.android.gms.tasks.k<Void> a(k<? extends p> pending) {
        Status status = pending.a().getStatus();
        return new com.google.android.gms.tasks.k<>(null, status.isSuccess() ? null : new Exception(status.toString()));
    }

    public static <R extends p, T extends g<?, R>> com.google.android.gms.tasks.k<T> a(k<R> pending, T response) {
        R result = pending.a();
        Status status = result.getStatus();
        if (!status.isSuccess()) {
            return new com.google.android.gms.tasks.k<>(null, new Exception(status.toString()));
        }
        response.a(result);
        return new com.google.android.gms.tasks.k<>(response, null);
    }
}
