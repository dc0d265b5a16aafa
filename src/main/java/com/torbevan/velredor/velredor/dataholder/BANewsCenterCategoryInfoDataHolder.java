/*
 * Holds one news category's name, id and parent id, copied from a JSON object that is also kept
 * whole; each optString call falls back to an empty string, so absent keys leave these fields
 * empty.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

/*
    新闻中心分类封装类
        String categoryName                                                     分类名字
        String categoryID                                                       分类ID
        JSONObject categoryInfo                                                 从服务器获取到数据的原始格式存放地
        String parentID                                                         父ID
 */

public class BANewsCenterCategoryInfoDataHolder {
    public JSONObject categoryInfo;
    public String categoryName = "";
    public String categoryID = "";
    public String parentID = "";
    public BANewsCenterCategoryInfoDataHolder(JSONObject dic)
    {
        categoryInfo = dic;
        categoryName = dic.optString("categoryName","");
        categoryID = dic.optString("id","");
        parentID = dic.optString("parentId","");
    }
}
