/*
 * The three MQTT QoS levels, each carrying its numeric level 0 to 2.
 */
package com.velredor.longconn.enums;

// MQTT消息质量 Qos
// Qos 0 : 至多一次， QoS 1 : 至少一次 QoS 2 : 只有一次
public enum MessageQoS {
    AT_MOST_ONCE(0), AT_LEAST_ONCE(1), EXACTLY_ONCE(2);

    private final int value;

    MessageQoS(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }


    /**
     * Overloads the enum's built-in valueOf(String): valueOf(1) gives AT_LEAST_ONCE, and any value
     * outside 0 to 2 throws IllegalArgumentException.
     */
    public static MessageQoS valueOf(int value) {
        switch (value) {
            case 0:
                return AT_MOST_ONCE;
            case 1:
                return AT_LEAST_ONCE;
            case 2:
                return EXACTLY_ONCE;
            default:
                throw new IllegalArgumentException("invalid QoS: " + value);
        }
    }
}
