package com.velredor.android.baapi.bean;

/** A protocol message whose argument is kept as parsed JSON (an object), not as text. */
public class BaProtocolBean2 {
    public String sendId;
    public String recvId;
    public String cmd;
    public String direction;
    /**
     * Holds already-parsed JSON, so callers cast it instead of parsing text.
     */
    public Object arg;
}
