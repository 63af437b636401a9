/*
 * Orders SortEntry rows for a letter-indexed list. A null or "#" first letter sorts after every
 * other letter, letters compare without regard to case, and ties fall back to the whole pinyin,
 * with null read as "". For example, first letters "b", null and "A" sort as "A", "b", then the
 * null one.
 */
package com.sk.weichat.sortlist;

import java.util.Comparator;

/** Orders entries by first letter, then whole pinyin; "#" (no pinyin) goes last. */
public class SortComparator<T> implements Comparator<SortEntry<T>> {

    @Override
    public int compare(SortEntry<T> a, SortEntry<T> b) {
        String la = a.getFirstLetter() == null ? "#" : a.getFirstLetter();
        String lb = b.getFirstLetter() == null ? "#" : b.getFirstLetter();
        // When only one side is "#", that side goes last. When both are, the case-insensitive
        // compare below gives 0 and the whole spell decides.
        if (la.equals("#") != lb.equals("#")) {
            return la.equals("#") ? 1 : -1;
        }
        int c = la.compareToIgnoreCase(lb);
        if (c != 0) {
            return c;
        }
        String sa = a.getWholeSpell() == null ? "" : a.getWholeSpell();
        String sb = b.getWholeSpell() == null ? "" : b.getWholeSpell();
        return sa.compareToIgnoreCase(sb);
    }
}
