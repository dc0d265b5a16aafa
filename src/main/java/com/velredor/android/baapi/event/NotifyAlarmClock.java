/*
 * Carries one boolean, haveAlarm, given to the constructor.
 */
package com.velredor.android.baapi.event;

/**
 * 查询闹钟闹钟配置闹钟的统计信息返回0是为删除闹钟，返回1是为新建闹钟
 */
public class NotifyAlarmClock {
    public boolean haveAlarm;

    public NotifyAlarmClock(boolean haveAlarm) {
        super();
        this.haveAlarm = haveAlarm;
    }
}
