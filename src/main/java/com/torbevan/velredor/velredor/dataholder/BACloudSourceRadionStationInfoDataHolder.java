/*
 * Copies the listen count, id, image path and name of one radio station out of its JSON, keeping
 * the JSON itself in radioStationInfo.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BACloudSourceRadionStationInfoDataHolder {
    public JSONObject radioStationInfo =null;

    public String listenNum=null;
    public String radioId=null;
    public String radioImagePath=null;
    public String radioName=null;

    public BACloudSourceRadionStationInfoDataHolder(JSONObject radioStationInfoObject){
        radioStationInfo=radioStationInfoObject;

        listenNum=radioStationInfo.optString("listenNum");
        radioId=radioStationInfo.optString("radioId");

        // radioImg is passed through JSONTool.decodeBase64, a missing key giving "" as input; any
        // exception leaves radioImagePath empty instead of null.
        try{
            radioImagePath= JSONTool.decodeBase64(radioStationInfo.optString("radioImg",""));
        }catch(Exception e){
            radioImagePath="";
        }

        radioName=radioStationInfo.optString("radioName");

    }
}
