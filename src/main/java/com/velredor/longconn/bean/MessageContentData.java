/*
 * Public-field holder for one exchanged message: message and session ids, a type string, a status
 * code, the sender's id and type, target device groups and a string payload.
 */
package com.velredor.longconn.bean;

import java.util.List;

public class MessageContentData {
    public MessageContentData() {
    }

    public String messageId;
    public String sessionId;
    public String type;
    public Integer statusCode;
    public String fromDeviceId;
    public String fromDeviceType;
    public List<TargetDeviceInfo> deviceInfos;
    public String dataStr;

    @Override
    public String toString() {
        // deviceInfos prints through each TargetDeviceInfo's toString, and a null list prints as
        // the literal null instead of throwing.
        return "MessageContentData{" +
                "sessionId='" + sessionId + '\'' +
                ", type='" + type + '\'' +
                ", statusCode=" + statusCode +
                ", fromDeviceId='" + fromDeviceId + '\'' +
                ", fromDeviceType='" + fromDeviceType + '\'' +
                ", deviceInfos=" + (deviceInfos == null ? "null" : deviceInfos.toString()) +
                ", dataStr='" + dataStr + '\'' +
                '}';
    }

    /**
     * Leaves messageId and statusCode null, and stores the deviceInfos list reference as given.
     */
    public MessageContentData(String sessionId, String type, String fromDeviceId, String fromDeviceType, List<TargetDeviceInfo> deviceInfos, String dataStr) {
        this.sessionId = sessionId;
        this.type = type;
        this.fromDeviceId = fromDeviceId;
        this.fromDeviceType = fromDeviceType;
        this.deviceInfos = deviceInfos;
        this.dataStr = dataStr;
    }
}
