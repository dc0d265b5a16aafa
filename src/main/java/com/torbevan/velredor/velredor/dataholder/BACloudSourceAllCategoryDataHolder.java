/*
 * Wraps a category-index JSON message whose arg.categories array holds category groups. Each group
 * is wrapped in a BACloudSourceCategoryListDataHolder on request, by index.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceAllCategoryDataHolder {
    public JSONObject allCategoryInfo;
    public JSONArray allCategoryList;
    public String sendID;

    public BACloudSourceAllCategoryDataHolder(JSONObject allCategoryJSON) {
        allCategoryInfo = allCategoryJSON;
        allCategoryList = allCategoryJSON.optJSONObject("arg").optJSONArray("categories");
        sendID = allCategoryJSON.optString("sendId");
    }

    public int allCategoryListCount() {
        return allCategoryList.length();
    }

    public BACloudSourceCategoryListDataHolder categoryListDataHolderWithIndex(int index) {
        // Out-of-range indexes, such as -1 or the count itself, return null instead of throwing.
        if (index >= 0 && index < allCategoryListCount()) {
            return new BACloudSourceCategoryListDataHolder(allCategoryList.optJSONObject(index));
        } else {
            return null;
        }

    }
}
