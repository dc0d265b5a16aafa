/*
 * Wraps one category group: its title, group_id and an "items" array of entries. Each entry is
 * turned into a BACloudSourceCategoryDetailInfoDataHolder on request, by index.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceCategoryListDataHolder {
    public String categoryName; //音频分类名称
    private JSONArray categoryList; //分类条目列表
    public String groupID;
    private JSONObject categoryListInfo;

    public BACloudSourceCategoryListDataHolder(JSONObject categoryListJSON) {
        categoryListInfo = categoryListJSON;
        categoryName = categoryListJSON.optString("title");
        categoryList = categoryListJSON.optJSONArray("items");
        groupID = categoryListJSON.optString("group_id");
    }

    public int categoryListCount() {
        // Calls length() directly, so the group object must contain an "items" array.
        return categoryList.length();
    }

    public BACloudSourceCategoryDetailInfoDataHolder categoryDetailInfoDataHolderWithIndex(int index) {
        // A new detail holder is built per call; out-of-range indexes return null.
        if (index >= 0 && index < categoryListCount()) {
            return new BACloudSourceCategoryDetailInfoDataHolder(categoryList.optJSONObject(index));
        } else {
            return null;
        }
    }
}
