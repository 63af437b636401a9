// Stand-in for the Places library's PlaceReport: named in signatures only.
package com.google.android.gms.location.places;

public class PlaceReport {
}
