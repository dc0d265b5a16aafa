/*
 * Groups a list of device ids under one device type string.
 */
package com.velredor.longconn.bean;

import java.util.List;

public class TargetDeviceInfo {
    public String type;
    public List<String> deviceIds;

    public TargetDeviceInfo() {
    }

    @Override
    public String toString() {
        // A null list prints as null, otherwise as the list's own text, e.g.
        // TargetDeviceInfo{type='App', deviceIds=[a, b]}.
        return "TargetDeviceInfo{" +
                "type='" + type + '\'' +
                ", deviceIds=" + (deviceIds == null ? "null" : deviceIds.toString()) +
                '}';
    }

    public TargetDeviceInfo(String type, List<String> deviceIds) {
        this.type = type;
        this.deviceIds = deviceIds;
    }
}
