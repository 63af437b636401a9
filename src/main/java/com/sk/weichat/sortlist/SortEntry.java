/*
 * Holds one list item together with the strings it is sorted and indexed by; the setters store
 * whatever they are given, with no checks.
 */
package com.sk.weichat.sortlist;

/**
 * One row of a letter-sorted list: the item and its sort keys (whole pinyin, first letter for the
 * side bar and section headers, initials).
 */
public class SortEntry<T> {
    private T bean;
    /**
     * SortComparator reads null as "", so such a row sorts first among the rows sharing its
     * letter.
     */
    private String wholeSpell;
    /**
     * SortComparator reads null here the same as "#", which puts the row after all lettered rows.
     */
    private String firstLetter;
    /**
     * SortComparator does not read this value.
     */
    private String simpleSpell;

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public String getWholeSpell() {
        return wholeSpell;
    }

    public void setWholeSpell(String wholeSpell) {
        this.wholeSpell = wholeSpell;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public void setSimpleSpell(String simpleSpell) {
        this.simpleSpell = simpleSpell;
    }
}
