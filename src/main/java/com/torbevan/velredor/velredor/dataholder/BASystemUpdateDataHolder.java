/*
 * Reads the updateDes, updateType, updateVersion and hasUpdate strings from an update-check reply
 * object.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BASystemUpdateDataHolder {
    public String updateType;
    public String updateVersion;
    public String updateDes;
    public String hasUpdate;

    public BASystemUpdateDataHolder(JSONObject object) {
        this.updateType = "";
        this.updateVersion = "";
        this.updateDes = "";
        this.hasUpdate = "0";

        this.updateDes = object.optString("updateDes");
        this.updateType = object.optString("updateType");
        this.updateVersion = object.optString("updateVersion");
        this.hasUpdate = object.optString("hasUpdate");
    }
}
