/*
 * Equalizer settings: an optional name, a mode number and an integer data array, with a
 * constructor for each combination.
 */
package com.velredor.android.baapi.bean;

public class Eq {
    public String eq;
    public int eqMode;
    public int[] data;

    public Eq(int eqMode, int[] data) {
        this.eqMode = eqMode;
        this.data = data;
    }

    public Eq(String eq, int eqMode, int[] data) {
        this.eq = eq;
        this.eqMode = eqMode;
        this.data = data;
    }

    public Eq() {
    }
}
