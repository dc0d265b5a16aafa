package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

/*
    新闻封装类
            JSONObject newsInfo                                                 从服务器获取到数据的原始格式存放地
            String categoryID                                                   分类
            String categoryName                                                 分类
            String description                                                  描述
            String fileID                                                       文件ID  （播放需要）
            String fileMID                                                      文件MID
            String pubTime                                                      发布时间  （界面显示）
            String title                                                        标题 （界面显示）
 */

public class BANewsCenterNewsInfoDataHolder {
    public JSONObject newsInfo;
    public String categoryID;
    public String categoryName;
    public String description;
    public String fileID;
    public String fileMID;
    public String pubTime;
    public String title;
    /**
     * "mid" and "id" fill fileMID and fileID. fileID is the one used for playback. Absent keys
     * give empty strings.
     */
    public BANewsCenterNewsInfoDataHolder(JSONObject dic)
    {
        newsInfo = dic;
        categoryID = dic.optString("categoryId");
        categoryName = dic.optString("categoryName");
        description = dic.optString("description");
        fileMID = dic.optString("mid");
        fileID = dic.optString("id");
        pubTime = dic.optString("pubTime");
        title = dic.optString("title");
    }

}
