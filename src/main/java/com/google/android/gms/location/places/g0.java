package com.google.android.gms.location.places;

/**
 * Declares an empty, package-private final class with no members at all.
 */
final class g0 {
}
