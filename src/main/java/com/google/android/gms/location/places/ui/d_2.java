/*
 * Fragment with a search input, a search button and a clear button that starts an autocomplete
 * activity and reports what it returns. onCreateView wires n to the search button and the input,
 * and l to the clear button. n calls o, which builds an Intent from the stored bounds, filter and
 * current text and launches it with request code 30421. onActivityResult reads the result through
 * a_2, notifies the c_2 listener and, on success, writes the place name into the input. Field d is
 * true from launch until the result arrives, and n does not launch a second activity while it is
 * set.
 */
package com.google.android.gms.location.places.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import org.lornelia.MIAN.R;
import com.google.android.gms.maps.model.LatLngBounds;

@Deprecated
public class d_2 extends Fragment {
    /**
     * Clear button; l keeps it visible only while the input holds text.
     */
    private View b;
    private EditText c;
    /**
     * Set to true only after o has launched the activity, and cleared by the next
     * onActivityResult; n skips o while it is true.
     */
    boolean d;
    @Nullable
    private AutocompleteFilter f;
    @Nullable
    private LatLngBounds e;
    @Nullable
    private c_2 g;
    /**
     * Search button; its content description is set from the same hint as the input.
     */
    private View a;

    public d_2() {
    }

    /**
     * Shows the clear button (View.VISIBLE, 0) when the input is non-empty and removes it
     * (View.GONE, 8) otherwise; for example, text "" gives 8.
     */
    private final void l() {
        boolean hasText = !this.c.getText().toString().isEmpty();
        this.b.setVisibility(hasText ? 0 : 8);
    }

    /**
     * Only stored here; o reads it when it builds the next Intent, so a change affects only later
     * launches.
     */
    public void a(@Nullable LatLngBounds latLngBounds) {
        this.e = latLngBounds;
    }

    /**
     * Only stored here; o applies it to the next Intent it builds.
     */
    public void a(@Nullable AutocompleteFilter filter) {
        this.f = filter;
    }

    /**
     * Needs the views: c and a are null before onCreateView and after onDestroyView.
     */
    public void a(CharSequence hint) {
        this.c.setHint(hint);
        this.a.setContentDescription(hint);
    }

    public void a(c_2 placeSelectionListener) {
        this.g = placeSelectionListener;
    }

    /**
     * Also refreshes the clear button, so passing "" hides it.
     */
    public void b(CharSequence text) {
        this.c.setText(text);
        l();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.place_autocomplete_fragment, viewGroup, false);
        this.a = inflate.findViewById(R.id.place_autocomplete_search_button);
        this.b = inflate.findViewById(R.id.place_autocomplete_clear_button);
        this.c = (EditText) inflate.findViewById(R.id.place_autocomplete_search_input);
        n searchListener = new n(this);
        this.a.setOnClickListener(searchListener);
        this.c.setOnClickListener(searchListener);
        this.b.setOnClickListener(new l(this));
        // Sets the first clear-button visibility, because l otherwise runs only when text is set
        // through b.
        l();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Releases the destroyed view hierarchy; methods that touch these views must not run until
        // the next onCreateView.
        this.a = null;
        this.b = null;
        this.c = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result with any request code, so a cancelled or failed launch also
        // lets clicks start a new one.
        this.d = false;
        // 30421 is the request code used when launching the autocomplete activity
        if (requestCode == 30421) {
            // -1 is Activity.RESULT_OK: the listener hears first, then the place name replaces the
            // input text. Codes other than -1 and 2 notify nobody.
            if (resultCode == -1) {
                com.google.android.gms.location.places.e_2 place = a_2.a(getActivity(), data);
                if (this.g != null) {
                    this.g.a(place);
                }
                b(place.getName().toString());
            } else if (resultCode == 2) {
                Status status = a_2.b(getActivity(), data);
                if (this.g != null) {
                    this.g.a(status);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * errorCode -1 means the activity was launched; each catch replaces it with the exception's
     * status code. d is set only after the Intent is built, so a build that throws leaves clicks
     * enabled.
     */
    final void o() {
        int errorCode;
        try {
            Intent build = new a_2.a_3(2).a(this.e).a(this.f).a(this.c.getText().toString()).a(1).a(getActivity());
            this.d = true;
            startActivityForResult(build, 30421);
            errorCode = -1;
        } catch (GooglePlayServicesRepairableException e) {
            int statusCode = e.b();
            Log.e("Places", "Could not open autocomplete activity", e);
            errorCode = statusCode;
        } catch (GooglePlayServicesNotAvailableException ex) {
            int statusCode = ex.a;
            Log.e("Places", "Could not open autocomplete activity", ex);
            errorCode = statusCode;
        }
        if (errorCode != -1) {
            // On failure, passes the activity, the error code and request code 30422 to
            // com.google.android.gms.common.d_2.
            com.google.android.gms.common.d_2.a().b(getActivity(), errorCode, 30422);
        }
    }
}
