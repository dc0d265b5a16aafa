/*
 * Callback receiving a message's raw bytes along with the sender id, the sender type and the
 * target device groups.
 */
package com.velredor.longconn.listener;

import com.velredor.longconn.bean.TargetDeviceInfo;

import java.util.List;

public interface MessageListener {
    void onMessage(byte[] data, String fromDeviceId, String fromDeviceType, List<TargetDeviceInfo> deviceInfos);
}
