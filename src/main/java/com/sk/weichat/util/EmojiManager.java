/*
 * Gives chat text back ready for display through a lazily made singleton. Null becomes "", and
 * clearIfNoFont decides between the plain string and a SpannableString copy that callers can add
 * spans to.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * Renders chat text for display (EmojiFormatter). The app ships no emoji font or images, so no
 * emoji span is added: with clearIfNoFont the text comes back without styles, else as a spannable
 * copy that callers can add their spans to.
 */
public class EmojiManager {

    /**
     * Made on the first getInstance call and kept for the life of the process; the synchronized
     * getter keeps threads from making two.
     */
    private static EmojiManager instance;

    private final Context context;

    private EmojiManager(Context context) {
        this.context = context;
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton never
            // holds on to an activity.
            instance = new EmojiManager(context.getApplicationContext());
        }
        return instance;
    }

    public CharSequence format(String text, boolean clearIfNoFont) {
        if (text == null) {
            return "";
        }
        if (clearIfNoFont) {
            return text;
        }
        return new SpannableString(text);
    }
}
