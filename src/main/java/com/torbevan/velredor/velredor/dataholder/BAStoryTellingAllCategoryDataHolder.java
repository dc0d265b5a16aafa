/*
 * Wraps a category response, keeping "sendId" and the "arg" object's "categoryList" array. Each
 * entry is wrapped by index as a BAStoryTellingSubCategoryDataHolder when asked for.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingAllCategoryDataHolder {
    private JSONObject allCategoryInfo;
    private JSONArray allCategoryList;

    public String sendID;

    public BAStoryTellingAllCategoryDataHolder(JSONObject _allCategoryInfo) {
        super();
        this.allCategoryInfo = _allCategoryInfo;
        // Expects both "arg" and "categoryList". Without them, this line or the count throws
        // NullPointerException.
        this.allCategoryList = this.allCategoryInfo.optJSONObject("arg").optJSONArray("categoryList");

        this.sendID = this.allCategoryInfo.optString("sendId");
    }

    public int allCategoryListCount(){
        return this.allCategoryList.length();
    }

    public BAStoryTellingSubCategoryDataHolder storyTellingSubCategoryDataHolder(int _index){
        BAStoryTellingSubCategoryDataHolder allCategoryDataHolder = null;
        // Out-of-range indexes return null.
        if (_index >= 0 && _index <= allCategoryListCount()-1){
            allCategoryDataHolder = new BAStoryTellingSubCategoryDataHolder(this.allCategoryList.optJSONObject(_index));
        }
        return allCategoryDataHolder;
    }


}
