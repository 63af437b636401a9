/*
 * Deprecated response type whose f() chains two a() calls to return nullable text.
 */
package com.google.android.gms.location.places;

import androidx.annotation.Nullable;

/**
 * @deprecated This class is deprecated.
 */
@Deprecated
public class g extends com.google.android.gms.common.api.g<e_2, f> {
  g() {}

  @Nullable public CharSequence f() {
    return a().a();
  }
}
