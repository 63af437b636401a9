// Stand-in for Play services' ShowFirstParty annotation (common.internal): a marker, kept in class files only.
package com.google.android.gms.common.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ShowFirstParty {
}
