package com.google.android.gms.location.places;

import com.google.android.gms.location.places.internal.zzak;

import java.util.Comparator;

/**
 * Compares two {@link zzak} objects by their {@link zzak#t()} values in descending order.
 */
final class c0 implements Comparator {
  /**
   * Higher t() sorts first. Float.compare ranks NaN largest, so NaN sorts first here.
   */
  @Override
  public final int compare(Object o1, Object o2) {
    zzak left = (zzak) o1;
    zzak right = (zzak) o2;
    // compare in descending order
    return -Float.compare(left.t(), right.t());
  }
}
