/*
 * Sound settings: an eq value plus limit, enhance, loudness and d3 values.
 */
package com.velredor.android.baapi.bean;

public class Eq300s {
    public int eq;
    public int limit;//防破音
    public int enhance; //音效增强
    public int loudness; //响度+
    public int d3;
}
