// Stand-in for Play services' obfuscated freezable interface common.data.j: the Places interfaces
// extend it; none of its members is called, so it declares none.
package com.google.android.gms.common.data;

public interface j<T> {
}
