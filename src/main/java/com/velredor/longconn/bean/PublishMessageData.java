/*
 * Public-field holder for one outgoing publish: target device groups, raw payload bytes, a topic
 * name, an MQTT QoS level and a message type string.
 */
package com.velredor.longconn.bean;

import com.velredor.longconn.enums.MessageQoS;

import java.util.List;

public class PublishMessageData {
    public PublishMessageData() {
    }

    public List<TargetDeviceInfo> targetDevices;
    public byte[] data;
    public String topicName;
    public MessageQoS messageQoS;
    public String messageType;

    /**
     * Stores the list and the array as references, without copying them.
     */
    public PublishMessageData(List<TargetDeviceInfo> targetDevices, byte[] data, String topicName, MessageQoS messageQoS, String messageType) {
        this.targetDevices = targetDevices;
        this.data = data;
        this.topicName = topicName;
        this.messageQoS = messageQoS;
        this.messageType = messageType;
    }
}
