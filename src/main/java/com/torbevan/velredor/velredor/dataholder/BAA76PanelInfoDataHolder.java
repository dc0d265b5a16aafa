/*
 * Holds one panel's id, name, number and type as strings, built either from a JSON object's id,
 * name, num and type keys or from an id and name alone, and written back with the same four keys
 * by `toJSONObject`. The `enable` flag is not part of that JSON and is changed only through
 * `modifyEnable`.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面板信息模型
 *
 */
public class BAA76PanelInfoDataHolder {
    public String panelID="";
    public String panelName="";
    public String panelNum="";
    public String panelType="";
    public boolean enable = true;

    /**
     * Panels created this way start disabled, whereas panels built from JSON keep the field's
     * default of true.
     */
    public BAA76PanelInfoDataHolder(String panelID, String panelName) {
        this.panelID = panelID;
        this.panelName = panelName;
        this.enable = false;
    }

    /**
     * `optString` yields "" for absent keys; a null argument throws inside the try, so all four
     * fields stay "".
     */
    public BAA76PanelInfoDataHolder(JSONObject panelInfo) {
        try {
            this.panelID = panelInfo.optString("id");
            this.panelName = panelInfo.optString("name");
            this.panelNum = panelInfo.optString("num");
            this.panelType = panelInfo.optString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void modifyEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Accepts only text that parses to 1..255: "255" is accepted and "0" rejected, while
     * non-numeric text leaves -1 and is rejected. The id is stored as the given text, so "007" is
     * kept as "007".
     */
    public boolean modifyPanelID(String newPanelID) {
        int panelIDInt = -1;
        try {
            panelIDInt = Integer.parseInt(newPanelID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (panelIDInt > 0 && panelIDInt < 256) {
            panelID = newPanelID;
            return true;
        } else {
            return false;
        }
    }

    public void modifyPanelName(String newPanelName) {
        panelName = newPanelName;
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", panelID);
            obj.put("name", panelName);
            obj.put("num", panelNum);
            obj.put("type", panelType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
