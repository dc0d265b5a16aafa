/*
 * Timer state for delayed close: counts, remaining values, an enable string and action kind.
 */
package com.velredor.android.baapi.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DelayClose implements Serializable{
    public int delayCloseAfterPrograms = -1;
    public int delayCloseAfterTimes;
    public int remainCount;
    public int remainTime;
    public int remainSecond;
    /**
     * "enable"// 休眠中   "disable"// 非休眠中
     */
    public String timerEnable;
    /**
     * 0:设置休眠
     * 1:设置了关机
     * 2:设置音效
     * 3:音频输出切换
     * 4:音频输入选择切换
     */
    public int closeType = 0;
    public boolean isRunning(){
        // Needs timerEnable non-empty and not "disable" plus a positive count; "enable" with both
        // counts at their defaults is not running.
        return !TextUtils.isEmpty(timerEnable) && !timerEnable.equals("disable") && (delayCloseAfterTimes > 0 || delayCloseAfterPrograms >0);
    }
}
