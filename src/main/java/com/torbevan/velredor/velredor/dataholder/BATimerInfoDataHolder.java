/*
 * Represents one timer either read from a JSON entry or created with defaults, and writes it back
 * out with the same keys. toJSONObject uses the key names the JSON constructor reads, including
 * specialDay stored under specialDate, so a parsed timer can be sent back unchanged.
 */
package com.torbevan.velredor.velredor.dataholder;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BATimerInfoDataHolder {
    public JSONObject timerInfo;
    public String timerID;
    public String timerName;
    public String timerEnable;
    public String circleDay;
    public String preSetTime;
    public String actionName;
    public String remainTime;
    public String specialDay;

    /**
     * Stays null when the source JSON has no media object or the default constructor is used.
     */
    public BALocalMediaInfoDataHolder mediaInfo;

    public BATimerInfoDataHolder(JSONObject timerInfo) {
        this.timerInfo = timerInfo;
        this.timerID = this.timerInfo.optString("timerId");
        this.timerName = this.timerInfo.optString("timerName");
        this.timerEnable = this.timerInfo.optString("timerEnable");
        this.circleDay = this.timerInfo.optString("circleDay");
        this.actionName = this.timerInfo.optString("actionName");
        this.remainTime = this.timerInfo.optString("remainTime");
        this.preSetTime = this.timerInfo.optString("preSetTime");
        this.specialDay = this.timerInfo.optString("specialDate");

        // A media holder is only built when media is a JSON object. Otherwise the field stays
        // null.
        if (null != this.timerInfo.optJSONObject("media")) {
            this.mediaInfo = new BALocalMediaInfoDataHolder(this.timerInfo.optJSONObject("media"));
        }
    }

    /**
     * Builds a fresh enabled timer with id "0", action "open" and a fixed default name, set to the
     * current moment.
     */
    public BATimerInfoDataHolder() {
        this.timerInfo = new JSONObject();
        this.timerID = "0";
        this.timerName = "定时器";
        this.timerEnable = "enable";
        this.circleDay = "0";
        this.preSetTime = "";
        this.actionName = "open";
        this.remainTime = "0";

        // The same instant is formatted twice, in the default time zone. At 14:05 it gives
        // preSetTime "14:05", and specialDay gets today's date as yyyy-MM-dd. This overwrites the
        // empty preSetTime set above.
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
        String time = simpleDateFormat2.format(nowDate);

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat1.format(nowDate);

        this.specialDay = date;
        this.preSetTime = time;

        this.mediaInfo = null;
    }

    public JSONObject toJSONObject() {
        JSONObject timerInfo = new JSONObject();

        try {
            timerInfo.put("timerId", this.timerID);
            timerInfo.put("timerName", this.timerName);
            timerInfo.put("timerEnable", this.timerEnable);
            timerInfo.put("circleDay", this.circleDay);
            timerInfo.put("actionName", this.actionName);
            timerInfo.put("remainTime", this.remainTime);
            timerInfo.put("preSetTime", this.preSetTime);
            timerInfo.put("specialDate", this.specialDay);
            // A null media holder is written as an empty object, so the media key is always
            // present in the output.
            if (null != this.mediaInfo) {
                timerInfo.put("media", this.mediaInfo.mediaInfo);
            } else {
                timerInfo.put("media", new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return timerInfo;
    }
}
