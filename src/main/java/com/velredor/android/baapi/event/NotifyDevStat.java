/*
 * Reads devStat from arg, falling back to an empty string when parsing fails.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONObject;

/**
 * 查询设备是否将所有房间的音箱信息发回的状态信息
 */
public class NotifyDevStat {
    public String devStat;
    /**
     * The constructor leaves this false.
     */
    public boolean isAllRoomsInfoGet;
    public BaProtocolBean bean;

    public NotifyDevStat(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // Catches any Exception, not only JSONException, and then sets devStat to the empty
        // string.
        try {
            devStat = new JSONObject(bean.arg).optString("devStat");
        } catch (Exception e) {
            e.printStackTrace();
            devStat = "";
        }
    }
}
