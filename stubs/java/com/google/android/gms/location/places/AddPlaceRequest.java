// Stand-in for the Places library's AddPlaceRequest: named in a signature only.
package com.google.android.gms.location.places;

public class AddPlaceRequest {
}
