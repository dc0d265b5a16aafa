package com.velredor.longconn.listener;

/**
 * Connection lifecycle callbacks from the channel handler to the connection manager.
 */
public interface LongConnListener {
    public void onConnected();
    public void onDisconnected();
    public void onStart();
    public void onPubackReceived(String topicName, int packetId);
    public void onDataReceived(boolean success, String data, String topicName);
}
