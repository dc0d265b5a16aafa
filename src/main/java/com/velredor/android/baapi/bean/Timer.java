/*
 * Plain data holder for one scheduled timer, including its repeat days, run time and the album set
 * it plays. Copies come from clone, and equality and hashing both rest on timerId alone.
 */
package com.velredor.android.baapi.bean;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;

public class Timer implements Cloneable{
    public String timerEnable; // 当前定时器的状态
    public String timerName; // 当前定时器的名称
    public int timerId; // 定时器id
    public int circleDay; // 执行周期，周日到周一分别用 0~7 表示，用 二进制的位表示
    public String roomId; // 定时唤醒的设备所在的房间id
    public int remainTime; // 当前定时器的剩余时间 单位秒
    public int runTime; // 定时开关机的时间，距离00：00：00的秒值，如10：00：00就是10*3600
    public String specialDate; // 充值行程定时器，特殊日期，1=jan ~ 12=dec,
    public String preSetTime; // 特殊日期，UTC 时间格式的一串字符串：1491979200-1491982800
    public String actionName; // 定时要执行的动作名称
    public AlbumSetMeta albumSet; // 定时的专辑，歌单等


    /**
     * Object.clone copies fields shallowly, so a clone shares the same albumSet instance with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Two timers are equal when their timerId values match, even if every other field differs, so
     * a collection can treat an edited timer as the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Timer)) {
            return false;
        }
        Timer o = (Timer) obj;
        return this.timerId == o.timerId;
    }

    /**
     * Returns timerId so equal timers, which have equal ids, always get the same hash.
     */
    @Override
    public int hashCode() {
        return timerId;
    }

    @Override
    public String toString() {
        return "Timer{" +
                "timerEnable='" + timerEnable + '\'' +
                ", timerName='" + timerName + '\'' +
                ", timerId=" + timerId +
                ", circleDay=" + circleDay +
                ", remainTime='" + remainTime + '\'' +
                ", specialDate='" + specialDate + '\'' +
                ", preSetTime='" + preSetTime + '\'' +
                ", actionName='" + actionName + '\'' +
                ", albumSet=" + albumSet +
                '}';
    }
}
