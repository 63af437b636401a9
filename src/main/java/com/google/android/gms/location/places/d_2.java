/*
 * Declares deprecated place lookup calls that each take a client and return a pending result. They
 * cover a query with optional bounds and filter, a single place id, any number of place ids, and
 * an add-place request.
 */
package com.google.android.gms.location.places;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLngBounds;

import androidx.annotation.Nullable;

@Deprecated
public interface d_2 {

  com.google.android.gms.common.api.k<b_2> a(
      @NonNull com.google.android.gms.common.api.i client,
      @Nullable String query,
      @Nullable LatLngBounds bounds,
      @Nullable AutocompleteFilter filter);

  com.google.android.gms.common.api.k<PlacePhotoMetadataResult> a(
      @NonNull com.google.android.gms.common.api.i client, @NonNull String placeId);

  com.google.android.gms.common.api.k<f> a(
      @NonNull com.google.android.gms.common.api.i client, @NonNull String... placeIds);

  @Deprecated
  com.google.android.gms.common.api.k<f> a(
      @NonNull com.google.android.gms.common.api.i client, @NonNull AddPlaceRequest placeRequest);
}
