/*
 * Timbre preset number plus its integer data array.
 */
package com.velredor.android.baapi.bean;

public class Timbre {
    /**
     * 1默认，2活力，3优雅，4柔和，5清唱，6气氛，7经典
     */
    public int type;
    public int[] data;
}
