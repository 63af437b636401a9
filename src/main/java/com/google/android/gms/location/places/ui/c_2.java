/*
 * Listener that d_2 notifies with either a chosen place or a Status.
 */
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;

@Deprecated
public interface c_2 {
    void a(Status status);

    void a(com.google.android.gms.location.places.e_2 place);
}
