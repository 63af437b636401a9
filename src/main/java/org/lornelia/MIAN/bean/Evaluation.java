/*
 * Holds seven int fields, isEva plus six trait values, each stored and returned unchanged by its
 * accessor pair. It implements Serializable so instances can pass whole through Java
 * serialization. Every field is 0 until it is set.
 */
package org.lornelia.MIAN.bean;

import java.io.Serializable;

public class Evaluation implements Serializable {

    /**
     * Kept as an int; no code here ties its value to the six trait fields, so nothing enforces
     * what a nonzero value means.
     */
    private int isEva;
    private int funny;
    private int cool;
    private int liberality;
    private int courtesy;
    private int straightforward;
    private int unfriendly;

    public int getCool() {
        return cool;
    }

    public int getCourtesy() {
        return courtesy;
    }

    public int getFunny() {
        return funny;
    }

    public int getIsEva() {
        return isEva;
    }

    public int getLiberality() {
        return liberality;
    }

    public int getStraightforward() {
        return straightforward;
    }

    public int getUnfriendly() {
        return unfriendly;
    }

    public void setCool(int cool) {
        this.cool = cool;
    }

    public void setCourtesy(int courtesy) {
        this.courtesy = courtesy;
    }

    public void setFunny(int funny) {
        this.funny = funny;
    }

    public void setIsEva(int isEva) {
        this.isEva = isEva;
    }

    public void setLiberality(int liberality) {
        this.liberality = liberality;
    }

    public void setStraightforward(int straightforward) {
        this.straightforward = straightforward;
    }

    public void setUnfriendly(int unfriendly) {
        this.unfriendly = unfriendly;
    }
}
