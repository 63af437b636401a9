/*
 * Declares a one-method contract that maps an input object to an output object.
 */
package com.google.android.gms.internal.places;

interface l1 {
  Object a(Object value);
}
