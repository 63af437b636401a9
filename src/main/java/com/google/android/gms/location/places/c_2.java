package com.google.android.gms.location.places;

/**
 * @deprecated This class is deprecated.
 */
@Deprecated
public class c_2 extends com.google.android.gms.common.api.g<a_2,
    b_2> {
  c_2() {}

  @Override
  public String toString() {
    // Delegates entirely to the string form of what a() returns.
    return a().toString();
  }
}
