// Stand-in for the Places library's obfuscated autocomplete entry ui.a_2: inherits the result readers
// of ui.e_2 (a: the picked place, b: the error status); a_3 builds the autocomplete intent on ui.f,
// carrying the mode, the bounds, the filter, the initial query and the origin as extras.
package com.google.android.gms.location.places.ui;

import androidx.annotation.Nullable;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

public class a_2 extends e_2 {
    public static class a_3 extends f {
        public a_3(int mode) {
            super("com.google.android.gms.location.places.ui.AUTOCOMPLETE");
            this.a.putExtra("mode", mode);
        }

        public a_3 a(@Nullable LatLngBounds bounds) {
            if (bounds != null) {
                this.a.putExtra("bounds", bounds);
            } else {
                this.a.removeExtra("bounds");
            }
            return this;
        }

        public a_3 a(@Nullable AutocompleteFilter filter) {
            if (filter != null) {
                this.a.putExtra("filter", filter);
            } else {
                this.a.removeExtra("filter");
            }
            return this;
        }

        public a_3 a(@Nullable String initialQuery) {
            if (initialQuery != null) {
                this.a.putExtra("initial_query", initialQuery);
            } else {
                this.a.removeExtra("initial_query");
            }
            return this;
        }

        public a_3 a(int origin) {
            this.a.putExtra("origin", origin);
            return this;
        }
    }
}
