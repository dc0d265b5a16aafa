/*
 * Connection protocols, each paired with the lowercase string that getValue returns.
 */
package com.velredor.longconn.enums;

public enum ConnProtocolType {
    CUSTOM("custom"), HTTP("http"), MQTT("mqtt");
    private final String type;
    ConnProtocolType(String type){
        this.type =type;
    }
    public String getValue(){
        return this.type;
    }
}
