package com.velredor.banet.bean;

/**
 * Reply with a message, a String data field and a success flag that is boolean here, unlike the
 * int status in Result.
 */
public class GetVersionUrlResult {
    public String message;
    public boolean success;
    public String data;
}
