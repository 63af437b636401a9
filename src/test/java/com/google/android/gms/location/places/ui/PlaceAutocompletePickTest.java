/*
 * Checks the round trip between a d_2 added to a host FragmentActivity and AutocompleteActivity.
 * Typing a query and tapping the search button must start an activity for result with the
 * autocomplete action and the query as the initial_query extra. The result AutocompleteActivity
 * then sets must reach the c_2 passed to a, and must also fill the input. The host's package
 * manager gets a record for the com.google.android.gms package before the d_2 is created. The
 * place the autocomplete screen answers is primed with setNextPlace before that activity is
 * created.
 */
package com.google.android.gms.location.places.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.e_2;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import testing.UiWait;

/**
 * K69: the autocomplete fragment's search button opens the autocomplete intent with the typed text;
 * the place the autocomplete screen answers reaches the fragment's listener and fills the input.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceAutocompletePickTest {

    @Test
    public void pickedPlaceReachesListenerAndInput() {
        // setup() takes the host through create, start and resume, so the transaction below can
        // commit against a live activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.setLongVersionCode(12451000);
        // The package record is installed before the d_2 is created and attached, so it is already
        // present when the d_2's code first runs.
        shadowOf(host.getPackageManager()).installPackage(gms);

        d_2 fragment = new d_2();
        // commitNow attaches the d_2 synchronously, so the getView() lookups below work without
        // idling the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<e_2> picked = new ArrayList<>();
        // Only a(e_2) records anything and a(Status) is ignored, so picked counts just the e_2
        // deliveries; the later size check of 1 also catches a duplicate delivery.
        fragment.a(new c_2() {
            @Override
            public void a(Status status) {
            }

            @Override
            public void a(e_2 place) {
                picked.add(place);
            }
        });
        EditText input = fragment.getView().findViewById(R.id.place_autocomplete_search_input);
        input.setText("lighthouse");

        UiWait.tap(fragment.getView().findViewById(R.id.place_autocomplete_search_button));
        // Returns null when nothing was started for result, which assertNotNull turns into a clear
        // failure.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals("com.google.android.gms.location.places.ui.AUTOCOMPLETE", started.intent.getAction());
        assertEquals("lighthouse", started.intent.getStringExtra("initial_query"));

        Bundle fields = new Bundle();
        fields.putString("id", "place-7");
        fields.putString("name", "Harbour Lighthouse");
        fields.putSerializable("lat_lng", new LatLng(12.5, -3.25));
        // Must come before the autocomplete activity is created, because create() is the only
        // lifecycle step run on it; the PlaceEntity reads the id, name and lat_lng keys from the
        // Bundle.
        AutocompleteActivity.setNextPlace(new PlaceEntity(fields));
        // The started intent is copied so the autocomplete activity sees the same action and
        // initial_query extra that the d_2 sent.
        Activity autocomplete = Robolectric.buildActivity(AutocompleteActivity.class, new Intent(started.intent)).create().get();
        ShadowActivity answer = shadowOf(autocomplete);
        assertEquals(Activity.RESULT_OK, answer.getResultCode());
        // receiveResult uses the original request intent to route the code and result intent back
        // through the host to the d_2.
        shadowOf(host).receiveResult(started.intent, answer.getResultCode(), answer.getResultIntent());

        assertEquals(1, picked.size());
        assertEquals("place-7", picked.get(0).getId());
        assertEquals("Harbour Lighthouse", picked.get(0).getName().toString());
        // A zero delta is exact here because 12.5 is representable in binary and is passed
        // through, not computed.
        assertEquals(12.5, picked.get(0).y().latitude, 0.0);
        assertEquals("Harbour Lighthouse", input.getText().toString());
        // A picked place must also leave the clear button visible, not just fill the text.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.place_autocomplete_clear_button).getVisibility());
    }
}
