/*
 * Declares a deprecated read-only view with three text accessors, each taking an optional
 * CharacterStyle, plus an optional integer list and an optional string.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * @deprecated This class is deprecated.
 */
@Deprecated
public interface a_2 extends com.google.android.gms.common.data.j<a_2> {

  CharSequence a(@Nullable CharacterStyle characterStyle);

  CharSequence b(@Nullable CharacterStyle characterStyle);

  CharSequence c(@Nullable CharacterStyle characterStyle);

  @Nullable List<Integer> e();

  @Nullable String H();
}
