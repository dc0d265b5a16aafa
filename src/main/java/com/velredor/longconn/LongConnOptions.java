/*
 * Immutable, serializable connection settings built with the nested Builder: the builder collects
 * a required device id and an optional device type, build() validates the values and fills in
 * defaults, and the constructor copies them into final fields that the getters read.
 */
package com.velredor.longconn;

import android.text.TextUtils;

import com.velredor.longconn.enums.ConnProtocolType;
import com.velredor.longconn.enums.DeviceType;

import java.io.Serializable;

public class LongConnOptions implements Serializable {


    private final String deviceId;
    private final DeviceType deviceType;
    private final ConnProtocolType protocolType;
    private final boolean autoConnect;

    public ConnProtocolType getProtocolType() {
        return protocolType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    /**
     * Runs only after validate(), so deviceType and protocolType are already non-null when they
     * are copied here.
     */
    private LongConnOptions(Builder builder) {
        this.deviceId = builder.deviceId;
        this.deviceType = builder.deviceType;
        this.protocolType = builder.protocolType;
        this.autoConnect = builder.autoConnect;
    }


    public static class Builder {
        private String deviceId;
        private DeviceType deviceType;
        private ConnProtocolType protocolType;
        /**
         * Public field that defaults to true; build() copies whatever value it holds at that
         * moment.
         */
        public boolean autoConnect = true;

        public Builder(String deviceId) {
            this.deviceId = deviceId;
        }

        public Builder setDeviceType(DeviceType deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * TextUtils.isEmpty rejects both a null and an empty id; a missing device type falls back
         * to DEVICE and a missing protocol type to MQTT.
         */
        private void validate() {
            if (TextUtils.isEmpty(deviceId)) {
                throw new IllegalArgumentException("device/user id can't be null");
            }
            if (deviceType == null) {
                deviceType = DeviceType.DEVICE;
            }
            if (protocolType == null) {
                protocolType = ConnProtocolType.MQTT;
            }
        }

        public LongConnOptions build() {
            // Must run before the constructor so the defaults are in place when the builder's
            // fields are copied.
            validate();
            return new LongConnOptions(this);
        }

    }
}
