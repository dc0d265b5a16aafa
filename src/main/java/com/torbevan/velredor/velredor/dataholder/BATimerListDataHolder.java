/*
 * Holds the timerList array from arg and the top-level sendId. Timers are read by index as timer
 * holders, and can be deleted from the held array by id.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BATimerListDataHolder {
    private JSONObject timerListInfo;
    private JSONArray timerList;

    public String sendID;

    public BATimerListDataHolder(JSONObject timerListInfo) {
        this.timerListInfo = timerListInfo;
        this.timerList = this.timerListInfo.optJSONObject("arg").optJSONArray("timerList");
        this.sendID = this.timerListInfo.optString("sendId");
    }

    public int timerListCount() {
        return this.timerList.length();
    }

    public BATimerInfoDataHolder timerInfoDataHolderWithIndex(int index) {
        // Returns null for indexes outside 0..count-1. Otherwise a new timer holder is parsed from
        // that entry.
        return ((index < 0) || (index >= this.timerListCount())) ? null : new BATimerInfoDataHolder(this.timerList.optJSONObject(index));
    }

    public void delTimerWithTimerID(String strTimerID) {
        // Only the first entry whose timerId equals the argument is removed; the loop breaks right
        // after removal. If nothing matches, the list is left as it was.
        for (int i = 0; i < this.timerList.length(); i++) {
            if (this.timerList.optJSONObject(i).optString("timerId").equals(strTimerID) == true) {
                JSONTool.remove(i, this.timerList);
                break;
            }
        }
    }
}
