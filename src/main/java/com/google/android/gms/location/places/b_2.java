/*
 * Exposes a deprecated buffer over a DataHolder whose rows are read as a_2 views. Its status is
 * derived from the holder's status code.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

/**
 * @deprecated This class is deprecated.
 */
@Deprecated
public class b_2 extends com.google.android.gms.common.data.a_2<a_2> implements
    com.google.android.gms.common.api.p {
  public b_2(DataHolder dataHolder) {
    super(dataHolder);
  }

  @Override
  public a_2 get(int index) {
    // Each call builds a fresh view over the shared holder at the given row index.
    return new com.google.android.gms.location.places.internal.r(a, index);
  }

  @Override
  public Status getStatus() {
    return t.b(a.getStatusCode());
  }

  @Override
  public String toString() {
    return com.google.android.gms.common.internal.y.a(this).a("status", getStatus()).toString();
  }
}
