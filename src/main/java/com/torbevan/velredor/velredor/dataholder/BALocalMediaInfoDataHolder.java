/*
 * Turns one media entry from the server into a holder and does all its work in the constructor.
 * The JSON object is kept whole, plain string fields are copied with optString, and the "mediaSrc"
 * text is mapped to a BA_MEDIA_SOURCE_TYPE value. Each "singer" element becomes a
 * BASingerInfoDataHolder, and "picUrl" is passed through JSONTool.decodeBase64. The song's own
 * identity comes from the "songId", "songMid" and "songName" keys.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.widget.JSONTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    本地媒体信息
        BA_MEDIA_SOURCE_TYPE mediaSrcType                                       媒体来源类型（无法识别时为未知）
        JSONObject mediaInfo                                                    从服务器获取到数据的原始格式存放地
        String albumID                                                          专辑ID
        String albumMID                                                         专辑MID
        String albumName                                                        专辑名字 可为空
        String duration                                                         时长
        String lrcURL                                                           歌词下载地址
        String sysInfo                                                          sysinfo
        String picURL                                                           专辑封面图片链接（Base64解码后）
        String mediaID                                                          媒体ID                   设置该媒体播放需要
        String mediaMID                                                         媒体MID
        String mediaName                                                        媒体名字  界面显示
 */

public class BALocalMediaInfoDataHolder {
    public BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE mediaSrcType;
    public JSONObject mediaInfo;
    public String albumID;
    public String albumMID;
    public String albumName;
    public String duration;
    public String lrcURL;
    public ArrayList<BASingerInfoDataHolder> singer;
    public String sysInfo;
    public String picURL;
    public String mediaID;
    public String mediaMID;
    public String mediaName;
    public BALocalMediaInfoDataHolder(JSONObject dic)
    {
        mediaInfo = dic;
        albumID = dic.optString("albumId");
        albumMID = dic.optString("albumMid");
        albumName = dic.optString("albumName");
        duration = dic.optString("duration");
        lrcURL = dic.optString("lrcUrl");
        // A missing "mediaSrc" gives an empty string, which lands on BA_MEDIA_SOURCE_UNKONW like
        // any unlisted text such as "fm3", so mediaSrcType is never left null.
        switch (dic.optString("mediaSrc")) {
            case "localMusic":
                mediaSrcType =  BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_LOCAL_MUSIC;
                break;
            case "cloudMusic":
                mediaSrcType =  BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC;
                break;
            case "fm1":
                mediaSrcType =  BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_1;
                break;
            case "fm2":
                mediaSrcType =  BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_2;
                break;
            case "cloudNews":
                mediaSrcType =  BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_NEWS;
                break;
            case "cloudStoryTelling":
                mediaSrcType =  BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_STORY_TELLING;
                break;
            default:
                mediaSrcType =  BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                break;
        }
        // The list is always created, so a reply without a "singer" array leaves an empty list
        // rather than null.
        singer = new ArrayList<>();
        JSONArray singerArray = dic.optJSONArray("singer");
        if (singerArray != null)
        {
            for (int i = 0; i < singerArray.length(); i ++)
            {
                // Each element must be a JSON object; a non-object element gives null from
                // optJSONObject, and the singer constructor then throws, which is not caught here.
                singer.add(new BASingerInfoDataHolder(singerArray.optJSONObject(i)));
            }
        }
        sysInfo = dic.optString("sysInfo");
        // If decoding throws, the exception is only printed and picURL stays null, while the
        // fields after this block are still filled.
        try {
            picURL = JSONTool.decodeBase64(dic.optString("picUrl"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mediaID = dic.optString("songId");
        mediaMID = dic.optString("songMid");
        mediaName = dic.optString("songName");
    }
}
