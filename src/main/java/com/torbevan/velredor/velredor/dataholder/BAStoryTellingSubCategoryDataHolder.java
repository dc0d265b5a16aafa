/*
 * Wraps one category object: its name, id and parentId, plus a subCategoryList array. Children are
 * exposed by index as sub-category info holders.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingSubCategoryDataHolder {
    private JSONObject subCategoryInfo;
    private JSONArray subCategoryList;

    public String subCategoryName;
    public String subCategoryID;
    public String subParentID;

    public BAStoryTellingSubCategoryDataHolder(JSONObject subCategoryInfo) {
        this.subCategoryInfo = subCategoryInfo;
        // Unlike the list holders, this reads subCategoryList directly from the object given, not
        // from an arg wrapper.
        this.subCategoryList = this.subCategoryInfo.optJSONArray("subCategoryList");
        this.subCategoryName = this.subCategoryInfo.optString("categoryName");
        this.subCategoryID = this.subCategoryInfo.optString("id");
        this.subParentID = this.subCategoryInfo.optString("parentId");
    }

    public int subCategoryListCount() {
        return this.subCategoryList.length();
    }

    public BAStoryTellingSubCategoryInfoDataHolder storyTellingCategoryInfoDataHolderWithIndex(int index) {
        // Returns null for indexes outside 0..count-1. Each valid index builds a new info holder.
        return ((index < 0) || (index >= this.subCategoryListCount())) ? null : new BAStoryTellingSubCategoryInfoDataHolder(this.subCategoryList.optJSONObject(index));
    }
}
