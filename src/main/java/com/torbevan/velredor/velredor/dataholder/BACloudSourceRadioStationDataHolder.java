/*
 * Reads a grouped radio listing: groupList under arg holds categories, each with its own
 * radioList, and the index-based methods select a category first, then a radio within it.
 */
package com.torbevan.velredor.velredor.dataholder;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceRadioStationDataHolder {
    private JSONObject radioInfo=null;

    private JSONArray radioCategoryList=null;
    private String sendID=null;

    public BACloudSourceRadioStationDataHolder(JSONObject radioInfoObject){
        radioInfo=radioInfoObject;
        radioCategoryList=radioInfo.optJSONObject("arg").optJSONArray("groupList");
        sendID=radioInfo.optString("sendId");
    }

    public int radioCategoryCount(){
        return radioCategoryList.length();
    }

    /**
     * Prefers categoryName and falls back to name when that is missing or empty; with both missing
     * the result is an empty string.
     */
    public String radioCategoryNameAtIndex(int index){
        String categoryName=radioCategoryList.optJSONObject(index).optString("categoryName");

        if(TextUtils.isEmpty(categoryName)){
            categoryName=radioCategoryList.optJSONObject(index).optString("name");
        }
        return categoryName;
    }

    /**
     * Any exception here, such as an index past the end from getJSONObject, is swallowed and the
     * count stays 0.
     */
    public int radioCountAtCategoryIndex(int index){
        int radioCount=0;
        try {
            radioCount = radioCategoryList.getJSONObject(index).optJSONArray("radioList").length();
        }catch(Exception e){

        }
        return radioCount;
    }

    public BACloudSourceRadionStationInfoDataHolder radioInfoDataHolderWithCategoryAtIndex(int categoryIndex,int index){
        return new BACloudSourceRadionStationInfoDataHolder(radioCategoryList.optJSONObject(categoryIndex).optJSONArray("radioList").optJSONObject(index));
    }
}
