/*
 * Equalizer type, state, subwoofer, and level, Q and Hz per low/middle/high band.
 */
package com.velredor.android.baapi.bean;

public class Eq300 {
    public int equalType;
    public int equalState;
    public int subwoofer;
    public int lowV, middleV, highV;
    public int lowQ, middleQ, highQ;
    public int lowHz, middleHz, highHz;
}
