// Stand-in for Play services' obfuscated result interface common.api.p: a result that carries a Status.
package com.google.android.gms.common.api;

public interface p {
    Status getStatus();
}
