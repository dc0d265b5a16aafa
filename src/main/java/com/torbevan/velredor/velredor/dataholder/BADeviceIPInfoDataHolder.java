/*
 * Copies a device's IP settings from one JSON object into public strings.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BADeviceIPInfoDataHolder {
    public BADeviceIPInfoDataHolder(JSONObject object){
        this.object = object;
        this.autoSetIp = this.object.optString("autoSetIp");
        this.address = this.object.optString("address");
        this.gateway = this.object.optString("gateway");
        this.netmask = this.object.optString("netmask");
        this.dns1 = this.object.optString("dns1");
        this.dns2 = this.object.optString("dns2");
    }
    /**
     * These empty defaults are replaced in the constructor. optString also yields an empty string
     * for any missing key, so no field ends up null.
     */
    public String autoSetIp = "";
    public String address = "";
    public String gateway = "";
    public String netmask = "";
    public String dns1 = "";
    public String dns2 = "";
    private JSONObject object;
}
