package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

/*
    新闻项封装类
        String categoryID                                               分类
        String categoryName                                             分类
        String description                                              描述
        String itemID                                                   该新闻文件编号 （播放用）
        String itemMID                                                  MID
        String pubTime                                                  发布时间 （界面显示）
        String itemTitle                                                名字 （界面显示）
        JSONObject itemInfo                                             从服务器获取到数据的原始格式存放地
 */

public class BANewsCenterSearchedItemDataHolder {
    public JSONObject itemInfo;
    public String categoryID;
    public String categoryName;
    public String description;
    public String itemID;
    public String itemMID;
    public String pubTime;
    public String itemTitle;
    /**
     * The item ID, used for playback, is read from "id", and the MID from "mid". Missing keys give
     * empty strings.
     */
    public BANewsCenterSearchedItemDataHolder(JSONObject dic)
    {
        itemInfo = dic;
        categoryID = dic.optString("categoryId");
        categoryName = dic.optString("categoryName");
        description = dic.optString("description");
        itemMID = dic.optString("mid");
        itemID = dic.optString("id");
        pubTime = dic.optString("pubTime");
        itemTitle = dic.optString("title");
    }
}
