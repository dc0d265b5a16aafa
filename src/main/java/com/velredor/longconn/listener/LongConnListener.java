package com.velredor.longconn.listener;

/**
 * Connection lifecycle callbacks. onOpenResult carries retCode as a String, not an int.
 */
public interface LongConnListener {
    public void onConnected();
    public void onDisconnected();
    public void onOpenResult(boolean isSuccessful, String errStr, String retCode);
    public void onDeviceEvent(String deviceId, int code);
}
