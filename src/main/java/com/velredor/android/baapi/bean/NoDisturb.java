/*
 * Per-room do-not-disturb settings; inDisturb combines them with the clock time into 1 (quiet now)
 * or 0, and clone makes a shallow copy.
 */
package com.velredor.android.baapi.bean;

import java.util.Calendar;

public class NoDisturb implements Cloneable{
    public String roomId;
    public String roomName;
    /**
     * 1,-1开启，0关闭
     */
    public int noDisturbStat = -1;
    /**
     * 1,-1开启，0关闭
     */
    public int stat = -1;
    /**
     * 开始时间
     */
    public int start = -1;
    /**
     * 结束时间
     */
    public int end = -1;
    /**
     * 1,-1开启，0关闭
     */
    public int timeStat = -1;

    private int curTimeInt(){
        // Clock time as HHMM, e.g. 14:05 gives 1405; start and end must use this form.
        Calendar instance1 = Calendar.getInstance();
        return instance1.get(Calendar.HOUR_OF_DAY)*100 + instance1.get(Calendar.MINUTE);
    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 判断是否处于勿扰中
     */
    public int inDisturb(){
        // -1 means no direct setting, so stat and the time window decide; otherwise only
        // noDisturbStat 1 yields 1.
        if(this.noDisturbStat == -1){
            //如果没有设置勿扰模式
            if(stat == 1){
                //如果设置过勿扰模式
                //判断是否在定时之内
                if(timeStat == 1){
                    int curTi = curTimeInt();
                    //单独判断跨天情况
                    if(curTi < this.start || curTi > this.end){
                        // Same-day window: outside it gives 0. Overnight window such as 2200 to
                        // 700: 1200 lies within 700..2200 and gives 0, while 2300 gives 1.
                        if(!(this.end < this.start) || (curTi >= this.end && curTi <= this.start)){
                            return 0;
                        }
                    }
                }
            }else {
                return 0;
            }
        }else if(this.noDisturbStat != 1){
            return 0;
        }
        return 1;
    }
}
