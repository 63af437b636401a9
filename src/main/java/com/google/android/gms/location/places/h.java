/*
 * Declares deprecated detection calls that take a client. One requires fine location permission
 * and returns a pending k for an optional filter. The other submits a PlaceReport and yields a
 * Status.
 */
package com.google.android.gms.location.places;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.api.Status;

@Deprecated
public interface h {

  @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
  com.google.android.gms.common.api.k<k> a(
      @NonNull com.google.android.gms.common.api.i client, @Nullable PlaceFilter filter);

  com.google.android.gms.common.api.k<Status> a(
      @NonNull com.google.android.gms.common.api.i client, @NonNull PlaceReport report);
}
