// Stand-in for the Places library's PlaceAutocompleteFragment (the android.app.Fragment twin of ui.d_2,
// whose listeners are ui.h and ui.j): shows the place_autocomplete_fragment layout with j on the search
// button and input and h on the clear button (shown while the input holds text). b(text) sets the input; b() opens the autocomplete intent
// with the input as the query (d is true until its result arrives) or shows the Play services error;
// a picked place's name goes into the input.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import org.lornelia.MIAN.R;

public class PlaceAutocompleteFragment extends Fragment {
    boolean d;
    private EditText a;
    private View c;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.place_autocomplete_fragment, container, false);
        a = view.findViewById(R.id.place_autocomplete_search_input);
        j search = new j(this);
        view.findViewById(R.id.place_autocomplete_search_button).setOnClickListener(search);
        a.setOnClickListener(search);
        c = view.findViewById(R.id.place_autocomplete_clear_button);
        c.setOnClickListener(new h(this));
        return view;
    }

    void b(CharSequence text) {
        a.setText(text);
        c.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    void b() {
        int errorCode;
        try {
            Intent intent = new a_2.a_3(2).a(a.getText().toString()).a(1).a(getActivity());
            d = true;
            startActivityForResult(intent, 30421);
            return;
        } catch (GooglePlayServicesRepairableException e) {
            errorCode = e.b();
        } catch (GooglePlayServicesNotAvailableException e) {
            errorCode = e.a;
        }
        com.google.android.gms.common.d_2.a().b(getActivity(), errorCode, 30422);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        d = false;
        if (requestCode == 30421 && resultCode == Activity.RESULT_OK) {
            // Only the input is filled here, while the library's fragment also hands the place to
            // its PlaceSelectionListener and reports a failed result through onError; this stub
            // has no such listener.
            b(a_2.a(getActivity(), data).getName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
