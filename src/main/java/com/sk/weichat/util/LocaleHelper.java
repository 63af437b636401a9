/*
 * Gives the language code of the app's current locale.
 */
package com.sk.weichat.util;

import android.content.Context;

import java.util.Locale;

/** The language the app shows, as a language code ("en", "zh", ...): the target of translations. */
public class LocaleHelper {

    public static String getLanguage(Context context) {
        // Takes the first locale of the context's configuration; with a null context it falls back
        // to the JVM default locale.
        Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        return locale.getLanguage();
    }
}
