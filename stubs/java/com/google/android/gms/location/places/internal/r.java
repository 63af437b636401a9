// Stand-in for the Places library's obfuscated prediction row view internal.r: the autocomplete
// prediction in one row of a DataHolder. Keys: "full_text", "primary_text", "secondary_text",
// "place_id" (strings), "types" (integer list); "<text key>_matches" (int pairs start, end) are the
// ranges a caller's style is applied to.
package com.google.android.gms.location.places.internal;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.location.places.a_2;

import java.util.List;

public class r implements a_2 {
    private final Bundle b;

    public r(DataHolder dataHolder, int row) {
        b = dataHolder.a(row);
    }

    private CharSequence styled(String key, CharacterStyle style) {
        String text = b.getString(key);
        int[] matches = b.getIntArray(key + "_matches");
        if (text == null || style == null || matches == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i + 1 < matches.length; i += 2) {
            spannable.setSpan(CharacterStyle.wrap(style), matches[i], matches[i + 1], 0);
        }
        return spannable;
    }

    @Override
    public CharSequence a(CharacterStyle characterStyle) {
        return styled("full_text", characterStyle);
    }

    @Override
    public CharSequence b(CharacterStyle characterStyle) {
        return styled("primary_text", characterStyle);
    }

    @Override
    public CharSequence c(CharacterStyle characterStyle) {
        return styled("secondary_text", characterStyle);
    }

    @Override
    public List<Integer> e() {
        return b.getIntegerArrayList("types");
    }

    @Override
    public String H() {
        return b.getString("place_id");
    }
}
