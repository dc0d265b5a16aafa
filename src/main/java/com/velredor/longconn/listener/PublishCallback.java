/*
 * Callback reporting a publish outcome through a status code, an online flag and a response body.
 */
package com.velredor.longconn.listener;

public interface PublishCallback {
    public void onPublishResult(int status, boolean isOnline, String body);
}
