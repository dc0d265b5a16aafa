/*
 * Wraps a grouped search reply: the arg object maps category keys to objects holding a name and an
 * itemList. Callers list the keys, then read each category's name, size and items.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSearchingDataHolder {

    public JSONObject searchingInfo=null;
    public JSONObject searchingResultInfo=null;
    public String sendID=null;

    public BACloudSourceSearchingDataHolder(JSONObject searchingInfoObject){
        searchingInfo=searchingInfoObject;
        searchingResultInfo=searchingInfo.optJSONObject("arg");
        // Removing resultCode leaves only category keys in arg, which the key array and the
        // per-key lookups rely on; the removal also changes the caller's JSON.
        searchingResultInfo.remove("resultCode");
        sendID=searchingInfo.optString("sendId");
    }

    public int searchingResultCategoryCount(){
        // length() counts the remaining keys, which are the categories, and is zero when there are
        // none.
        return searchingResultInfo.length();
    }

    /**
     * names() gives null, not an empty array, when arg holds no keys.
     */
    public JSONArray searchingResultCategoryKeysArray(){
        return searchingResultInfo.names();
    }

    public String searchingResultCategoryName(String categoryKey){
        return searchingResultInfo.optJSONObject(categoryKey).optString("name");
    }

    /**
     * The index is checked against that category's itemList length; outside 0..length-1 the result
     * is null.
     */
    public BACloudSourceSearchingItemDataHolder searchingResultDetailCategoryItem(String categoryKey, int indexID){
        if((indexID>=0)&&(indexID<searchingResultDetailCategoryCount(categoryKey))){
            return new BACloudSourceSearchingItemDataHolder(searchingResultInfo.optJSONObject(categoryKey).optJSONArray("itemList").optJSONObject(indexID));
        }else{
            return null;
        }

    }


    public int searchingResultDetailCategoryCount(String categoryKey){
        return searchingResultInfo.optJSONObject(categoryKey).optJSONArray("itemList").length();
    }
}
