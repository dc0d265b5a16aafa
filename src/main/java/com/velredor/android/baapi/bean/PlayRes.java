/*
 * Play request outcome: success flag, result code and error message.
 */
package com.velredor.android.baapi.bean;

public class PlayRes {
    public String errorMsg;
    public boolean success;
    public int resultCode;
}
