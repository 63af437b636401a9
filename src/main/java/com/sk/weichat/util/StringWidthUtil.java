/*
 * Tells whether a char is drawn at double width, based on its Unicode block.
 */
package com.sk.weichat.util;

/** Display width of characters: CJK and full-width characters count as two. */
public class StringWidthUtil {

    public static boolean isWideChar(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        // && binds tighter than ||, so the below-U+FF61 test applies only to the
        // halfwidth-and-fullwidth block: the full-width forms count as wide, and the half-width
        // ones from U+FF61 on do not.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS && ch < '\uFF61'
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }
}
