/*
 * Wraps a DataHolder as a deprecated buffer of e_2 views. At construction it caches a status
 * mapped from the holder's status code. It also caches an attribution string read from the
 * holder's metadata bundle.
 */
package com.google.android.gms.location.places;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

/**
 * @deprecated This class is deprecated.
 */
@Deprecated
public class f extends com.google.android.gms.common.data.a_2<e_2> implements
    com.google.android.gms.common.api.p {

  private final Status b;
  private final String c;

  public f(DataHolder dataHolder) {
    super(dataHolder);
    b = t.b(dataHolder.getStatusCode());
    // A holder without a metadata bundle leaves the attribution text null.
    if (dataHolder == null
        || dataHolder.getMetadata() == null) {
      this.c = null;
    } else {
      this.c = dataHolder.getMetadata()
          .getString("com.google.android.gms.location.places.PlaceBuffer.ATTRIBUTIONS_EXTRA_KEY");
    }
  }

  @Nullable public CharSequence a() {
    return this.c;
  }

  @Override
  public e_2 get(int index) {
    // Each call builds a fresh view over the shared holder at the given row index.
    return new com.google.android.gms.location.places.internal.m(a, index);
  }

  @Override
  public Status getStatus() {
    return this.b;
  }
}
