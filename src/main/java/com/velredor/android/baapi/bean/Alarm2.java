/*
 * Plain holder of three integer alarm fields: type, trigger and stat.
 */
package com.velredor.android.baapi.bean;

public class Alarm2 {
    /**
     * 开启发送报警短信.0表示不开启，1表示开启，可选
     */
    public int type;
    public int trigger;
    public int stat;
}
