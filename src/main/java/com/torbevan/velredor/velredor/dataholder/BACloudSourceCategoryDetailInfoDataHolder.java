/*
 * Reads one category item: its picture value is passed through JSONTool.decodeBase64, and tag_id,
 * tag_intro and title are copied with optString. If the decode throws, picPath becomes "" without
 * a stack trace.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BACloudSourceCategoryDetailInfoDataHolder {
    public JSONObject detailInfo;
    public String picPath;
    public String tagID;
    public String tagIntro;
    public String title;

    public BACloudSourceCategoryDetailInfoDataHolder(JSONObject detailInfoJSONObject) {
        detailInfo = detailInfoJSONObject;
        try {
            picPath = JSONTool.decodeBase64(detailInfoJSONObject.optString("pic", ""));
        } catch (Exception e) {
            picPath = "";
        }
        tagID = detailInfoJSONObject.optString("tag_id");
        tagIntro = detailInfoJSONObject.optString("tag_intro");
        title = detailInfoJSONObject.optString("title");
    }
}
