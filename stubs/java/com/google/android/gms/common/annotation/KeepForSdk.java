// Stand-in for Play services' KeepForSdk annotation (common.annotation): a marker, kept in class files only.
package com.google.android.gms.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepForSdk {
}
