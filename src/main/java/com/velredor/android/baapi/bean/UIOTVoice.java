/*
 * Pairs a success flag with a text description of a voice result.
 */
package com.velredor.android.baapi.bean;

public class UIOTVoice {
    public boolean iSuccess;
    public String desc;

    public UIOTVoice(boolean iSuccess,String desc){
        this.iSuccess = iSuccess;
        this.desc = desc;
    }
}
