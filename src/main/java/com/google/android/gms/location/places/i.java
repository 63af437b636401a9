package com.google.android.gms.location.places;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.util.VisibleForTesting;

/**
 * @deprecated This class is deprecated.
 */
@Deprecated
public class i extends com.google.android.gms.common.api.h<s> {
  /**
   * Constructs an instance of {@link i}.
   *
   * @param context the Android {@link Context} to be used.
   * @param options the {@link s} object to be used.
   */
  i(@NonNull Context context, @NonNull s options) {
    // Routes through the private constructor, supplying r.d as the api.
    this(context, r.d, options);
  }

  /**
   * Constructs an instance of {@link i}.
   *
   * @param activity the Android {@link Activity} to be used.
   * @param options the {@link s} object to be used.
   */
  i(@NonNull Activity activity, @NonNull s options) {
    // Calls super directly with the same api and settings as the Context path.
    super(
        activity,
        r.d,
        options,
        com.google.android.gms.common.api.h.a_2.c);
  }

  /**
   * Private; reachable only from the Context constructor.
   */
  @VisibleForTesting
  private i(
      @NonNull Context context,
      @NonNull com.google.android.gms.common.api.a_2<s> api,
      @NonNull s options) {
    super(context, api, options, com.google.android.gms.common.api.h.a_2.c);
  }

  /**
   * Passes the given {@link PlaceReport} to the detection API and returns a task for its result.
   */
  public com.google.android.gms.tasks.k<Void> a(@NonNull PlaceReport placeReport) {
    // The task is typed Void, so no result value reaches the caller.
    return com.google.android.gms.common.internal.z.a(r.f.a(a(), placeReport));
  }

  /**
   * Queries the detection API with the given {@link PlaceFilter}.
   */
  @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
  public com.google.android.gms.tasks.k<l> a(@Nullable PlaceFilter placeFilter) {
    // Calls the detection API and then translates the result to a task.
    com.google.android.gms.common.api.k<k> pendingResult =
        r.f.a(a(), placeFilter);
    // A fresh l instance is created on every call and paired with the pending result.
    return com.google.android.gms.common.internal.z.a(pendingResult, new l());
  }
}
