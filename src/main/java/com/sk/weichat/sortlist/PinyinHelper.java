/*
 * Turns a name into an upper-case sort key in two passes. First, each Han code point is
 * transliterated and padded with spaces. Then the lower-cased text is split on every run that is
 * not an ASCII letter or digit. getPinyin joins the pieces, and getInitials keeps the first
 * character of each.
 */
package com.sk.weichat.sortlist;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Pinyin of a display name, for sorting: Chinese characters are spelled in Latin letters (the
 * platform's Han-Latin transliteration), upper case (the side bar's and section headers' letters),
 * only letters and digits kept.
 */
public class PinyinHelper {
    private static Transliterator transliterator;

    private PinyinHelper() {
    }

    /**
     * Created on first use and then shared; synchronized so concurrent first calls build only one.
     */
    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            // Han-Latin gives pinyin with tone marks, and Latin-ASCII then strips them, so only
            // plain ASCII letters remain.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    /** The pinyin of each character run together (e.g. "Zhang San" -> "ZHANGSAN"), "" when none. */
    public static String getPinyin(String text) {
        return spell(text, false);
    }

    /** The first letter of each word's pinyin (e.g. "Zhang San" -> "ZS"). */
    public static String getInitials(String text) {
        return spell(text, true);
    }

    private static String spell(String text, boolean initials) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String part = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                // The spaces around each character's pinyin make it a word of its own, so a name
                // of Han characters gives one initial per character.
                part = " " + transliterator().transliterate(part) + " ";
            }
            out.append(part);
            i += Character.charCount(cp);
        }
        StringBuilder result = new StringBuilder();
        // Only Han parts are transliterated; other non-ASCII letters act as separators, so "José"
        // keeps only "jos".
        for (String word : out.toString().toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (!word.isEmpty()) {
                result.append(initials ? word.substring(0, 1) : word);
            }
        }
        // A key that starts with a digit is dropped entirely: "3D Li" gives "" rather than "3DLI";
        // a name with no letters or digits also gives "".
        if (result.length() > 0 && !Character.isLetter(result.charAt(0))) {
            return "";
        }
        return result.toString().toUpperCase(Locale.ROOT);
    }
}
