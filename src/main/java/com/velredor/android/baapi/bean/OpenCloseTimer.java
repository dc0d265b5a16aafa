/*
 * One open/close timer: enabled state, whether it opens, repeat mode and time string; clone makes
 * a shallow field copy that shares the time String.
 */
package com.velredor.android.baapi.bean;

public class OpenCloseTimer implements Cloneable{
    /**
     * 0 关闭 1开启
     */
    public int stat;
    /**
     * 是否是开启定时器
     */
    public boolean isOpen;
    /**
     * 	0一次性定时 1每天循环定时 2每周循环定时 周一 周二 周三 7 周日
     */
    public int circleDay;
    public String time;

    public OpenCloseTimer(int stat, int circleDay, String time) {
        this.stat = stat;
        this.circleDay = circleDay;
        this.time = time;
    }

    public OpenCloseTimer() {
    }

    @Override
    public OpenCloseTimer clone() throws CloneNotSupportedException {
        // The covariant return saves callers a cast.
        return (OpenCloseTimer) super.clone();
    }
}
