// Stand-in for Play services' VisibleForTesting annotation (common.util): a marker, kept in class files only.
package com.google.android.gms.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
