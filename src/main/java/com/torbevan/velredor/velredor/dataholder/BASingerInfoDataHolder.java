/*
 * Holds one singer's id, mid, name and picture link, read from the "id", "mid", "name" and "pic"
 * keys of a JSON object that must not be null. The object itself is not kept, and missing keys
 * yield empty strings.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

/*
    歌手封装类
        String singerID                                                         歌手ID
        String singerMID                                                        歌手MID
        String singerName                                                       歌手名字 界面显示
        String singerPic                                                        歌手图片链接地址
 */

public class BASingerInfoDataHolder {
    public String singerID;
    public String singerMID;
    public String singerName;
    public String singerPic;
    public BASingerInfoDataHolder(JSONObject dic)
    {
        singerID = dic.optString("id");
        singerMID = dic.optString("mid");
        singerName = dic.optString("name");
        singerPic = dic.optString("pic");
    }
}
