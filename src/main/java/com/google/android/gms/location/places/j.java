package com.google.android.gms.location.places;

/**
 * @deprecated This class is deprecated.
 */
@Deprecated
public interface j extends com.google.android.gms.common.data.j<j> {
  e_2 x();

  /**
   * The interface fixes no range for this value.
   */
  float t();
}
