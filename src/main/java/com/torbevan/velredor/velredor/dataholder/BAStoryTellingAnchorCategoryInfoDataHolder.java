/*
 * Copies an anchor category's "id", "name", "title" and "type" into string fields. Each field is
 * "" when its key is absent, and the source object is kept as anchorCategoryInfo.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BAStoryTellingAnchorCategoryInfoDataHolder {
    public JSONObject anchorCategoryInfo;
    public String anchorCategoryID;
    public String anchorCategoryName;
    public String anchorCategoryTitle;
    public String anchorCategoryType;

    public BAStoryTellingAnchorCategoryInfoDataHolder(JSONObject _anchorCategoryInfo) {
        super();
        this.anchorCategoryInfo = _anchorCategoryInfo;

        this.anchorCategoryID   = this.anchorCategoryInfo.optString("id");
        this.anchorCategoryName = this.anchorCategoryInfo.optString("name");
        this.anchorCategoryTitle= this.anchorCategoryInfo.optString("title");
        this.anchorCategoryType = this.anchorCategoryInfo.optString("type");
    }
}
