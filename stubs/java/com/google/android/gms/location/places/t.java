// Stand-in for the Places library's obfuscated status-code helper places.t: b(code) is the Status for a
// Places status code.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

public final class t {
    private t() {
    }

    public static Status b(int statusCode) {
        return new Status(statusCode);
    }
}
