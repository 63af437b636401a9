// Stand-in for the Places library's AutocompleteFilter: passed through to the autocomplete intent only;
// no member of it is called.
package com.google.android.gms.location.places;

import java.io.Serializable;

public class AutocompleteFilter implements Serializable {
}
