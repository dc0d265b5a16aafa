/*
 * Message kinds, each with a camelCase string from getValue; nothing here maps a string back to a
 * constant.
 */
package com.velredor.longconn.enums;

public enum MessageDataType {
    HEARTBEAT("heartbeat"), DATA_TRANSFER("dataTransfer"), RESPONSE("response"), HEARTBEATRESPONSE("heartbeatResponse");
    private final String type;

    MessageDataType(String type) {
        this.type = type;
    }

    public String getValue() {
        return type;
    }
}
