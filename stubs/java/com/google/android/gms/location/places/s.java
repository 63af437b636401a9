// Stand-in for the Places library's obfuscated options class places.s: the options type of the Places
// APIs; it carries nothing the code reads.
package com.google.android.gms.location.places;

public final class s {
}
