// Stand-in for the Play services autocomplete screen that the autocomplete intent (action
// com.google.android.gms.location.places.ui.AUTOCOMPLETE) opens: a plain stand-in with no search of
// its own. It answers RESULT_OK with the place set by setNextPlace(place) (marshalled under "selected_place", as
// ui.e_2 reads it), once; with none set it answers RESULT_CANCELED.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.location.places.internal.PlaceEntity;

public class AutocompleteActivity extends Activity {
    private static PlaceEntity next;

    /** The place the next autocomplete answers with. */
    public static void setNextPlace(PlaceEntity place) {
        next = place;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlaceEntity place = next;
        next = null;
        if (place == null) {
            setResult(RESULT_CANCELED);
        } else {
            Parcel parcel = Parcel.obtain();
            place.writeToParcel(parcel, 0);
            Intent data = new Intent().putExtra("selected_place", parcel.marshall());
            parcel.recycle();
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
