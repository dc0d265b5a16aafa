/*
 * Holds an effect value and volumes for four corners, bass and middle.
 */
package com.velredor.android.baapi.bean;

public class ComVolume {

    public int effect;
    public int leftFrontV;
    public int rightFrontV;
    public int leftBackV;
    public int rightBackV;
    public int deepBassV;
    public int middleV;

}
