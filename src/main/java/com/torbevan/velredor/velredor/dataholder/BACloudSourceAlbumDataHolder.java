/*
 * Wraps an album (song list) JSON message and hands out per-song holders on demand. The song array
 * is read once from arg.list, and every index-based method is bounded by albumSongListCount(),
 * which treats a missing list as empty. Each song holder it builds adds a "mediaSrc" key to that
 * song's JSON element.
 */
package com.torbevan.velredor.velredor.dataholder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceAlbumDataHolder {
    private JSONObject albumInfo;
    public JSONArray albumSongList;
    public String sendID;
    public String pic_url2;

    public BACloudSourceAlbumDataHolder(JSONObject albumJSONObject) {
        albumInfo = albumJSONObject;
        // This is null when "arg" has no "list", and then the count below reports zero.
        albumSongList = albumJSONObject.optJSONObject("arg").optJSONArray("list");
        sendID = albumJSONObject.optString("sendId");
        pic_url2 = albumJSONObject.optJSONObject("arg").optString("pic_url2");
    }

    //歌单的歌曲数量
    public int albumSongListCount() {
        return albumSongList == null ? 0 : albumSongList.length();
    }

    //歌单列表
    public ArrayList<BACloudSourceAlbumSongDataHolder> albumSongListDataHolder() {
        // Builds new holders on each call, so the returned list is not cached. For example, a
        // missing list gives a count of 0 and an empty result.
        ArrayList<BACloudSourceAlbumSongDataHolder> albumSongListData = new ArrayList<>();
        for (int i = 0; i < albumSongListCount(); i++) {
            JSONObject dictionary = albumSongList.optJSONObject(i);
            BACloudSourceAlbumSongDataHolder dataHolder = new BACloudSourceAlbumSongDataHolder(dictionary);
            albumSongListData.add(dataHolder);
        }
        return albumSongListData;
    }

    //单个歌曲数据模型
    public BACloudSourceAlbumSongDataHolder albumSongInfoDataHolderWithIndex(int index) {
        // Out-of-range indexes return null. For example, with 3 songs, index 3 or -1 returns null
        // and index 2 returns the last song.
        if (index >= 0 && index < albumSongListCount()) {
            return new BACloudSourceAlbumSongDataHolder(albumSongList.optJSONObject(index));
        } else {
            return null;
        }
    }
}
