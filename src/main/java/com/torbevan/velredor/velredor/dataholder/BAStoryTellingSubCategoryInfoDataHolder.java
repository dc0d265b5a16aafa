/*
 * Copies a category's categoryName, id and parentId into strings, and keeps the source JSON in
 * categoryInfo.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BAStoryTellingSubCategoryInfoDataHolder {
    public JSONObject categoryInfo;

    public String categoryName;
    public String categoryID;
    public String parentID;

    public BAStoryTellingSubCategoryInfoDataHolder(JSONObject categoryInfo) {
        this.categoryInfo = categoryInfo;
        this.categoryName = this.categoryInfo.optString("categoryName");
        this.categoryID = this.categoryInfo.optString("id");
        this.parentID = this.categoryInfo.optString("parentId");
    }
}
