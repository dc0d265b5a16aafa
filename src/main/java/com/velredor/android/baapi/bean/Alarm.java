/*
 * Holds an alarm's kind, fire or theft, and whether it is normal or alarming.
 */
package com.velredor.android.baapi.bean;

public class Alarm {
    public AlarmType alarmType;
    public AlarmStat alarmStat;
    public enum AlarmType {
        FIRE,
        STEAL
    }
    public enum AlarmStat {
        normal,
        alarm
    }
}
