/*
 * Copies the fields of one album JSON object into string fields. Each field is first set to "",
 * then read with optString, which also yields "" for a missing key. The pre-reset matters only for
 * albumPicUrl, which stays "" if JSONTool.decodeBase64 throws on "pic_url".
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BACloudSourceAlbumInfoDataHolder {
    public JSONObject albumInfo;
    public String albumMID;
    public String areaType; //专辑所属区域
    public String genre; //种类
    public String albumID; //专辑id
    public String albumIndexType; //专辑所属索引字母
    public String albumLanguageType; //专辑所属语言
    public String albumName; //专辑名称
    public String albumPicUrl; //专辑图片地址
    public String albumPubTime; //专辑發行時間
    public String albumSingerID; //专辑发行歌手ID
    public String albumSingerMID; //专辑发行歌手MID
    public String albumSingerName; //专辑发行歌手名称
    public String albumSingerType; //专辑发行歌手类型
    public String albumSongNum; //专辑歌曲数量

    public BACloudSourceAlbumInfoDataHolder(JSONObject albumInfoJSONObject) {
        albumMID = "";
        areaType = "";
        genre = "";
        albumID = "";
        albumIndexType = "";
        albumLanguageType = "";
        albumName = "";
        albumPicUrl = "";
        albumPubTime = "";
        albumSingerID = "";
        albumSingerMID = "";
        albumSingerName = "";
        albumSingerType = "";
        albumSongNum = "";
        albumInfo = albumInfoJSONObject;
        // The source keys differ from the field names: "albumMID", "area", "id", "index",
        // "language", "name" and the snake_case singer and song keys. Renaming a field does not
        // change which key is read.
        albumMID = albumInfoJSONObject.optString("albumMID");
        areaType = albumInfoJSONObject.optString("area");
        genre = albumInfoJSONObject.optString("genre");
        albumID = albumInfoJSONObject.optString("id");
        albumIndexType = albumInfoJSONObject.optString("index");
        albumLanguageType = albumInfoJSONObject.optString("language");
        albumName = albumInfoJSONObject.optString("name");
        try {
            // Any exception is printed and leaves albumPicUrl at "", and the remaining fields are
            // still read.
            albumPicUrl = JSONTool.decodeBase64(albumInfoJSONObject.optString("pic_url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        albumPubTime = albumInfoJSONObject.optString("pub_time");
        albumSingerID = albumInfoJSONObject.optString("singer_id");
        albumSingerMID = albumInfoJSONObject.optString("singer_mid");
        albumSingerName = albumInfoJSONObject.optString("singer_name");
        albumSingerType = albumInfoJSONObject.optString("singer_type");
        // The song count is kept as the raw string, so callers must parse it themselves.
        albumSongNum = albumInfoJSONObject.optString("song_num");
    }
}
