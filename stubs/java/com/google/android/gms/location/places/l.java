// Stand-in for the Places library's obfuscated likelihood response places.l: the response a
// current-place task fills with its likelihood buffer (k).
package com.google.android.gms.location.places;

public class l extends com.google.android.gms.common.api.g<j, k> {
    public l() {
    }
}
