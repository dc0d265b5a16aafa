/*
 * Two device kinds, each mapped to the string that getValue returns.
 */
package com.velredor.longconn.enums;

public enum DeviceType {
    DEVICE("Device"), APP("App");

    private final String type;

    DeviceType(String type) {
        this.type = type;
    }

    public String getValue() {
        return type;
    }
}
