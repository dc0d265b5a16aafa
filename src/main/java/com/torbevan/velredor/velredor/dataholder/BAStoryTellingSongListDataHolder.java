/*
 * Holds one page of a track list taken from arg.mediaPlayList, along with arg.total and the
 * top-level sendId. Tracks are read by index as song holders, and further pages are appended in
 * place.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingSongListDataHolder {
    private JSONObject albumInfo;
    private JSONArray albumItemList;

    public String total;
    public String sendID;

    public BAStoryTellingSongListDataHolder(JSONObject albumListInfo) {
        this.albumInfo = albumListInfo;
        this.albumItemList = this.albumInfo.optJSONObject("arg").optJSONArray("mediaPlayList");
        this.sendID = this.albumInfo.optString("sendId");
        this.total = this.albumInfo.optJSONObject("arg").optString("total");
    }

    public int songItemListCount() {
        return this.albumItemList.length();
    }

    public BAStoryTellingSongInfoDataHolder songInfoDataHolderWithIndex(int index) {
        // Out-of-range indexes (below 0 or at least the count) return null. Otherwise a new song
        // holder is built from that entry.
        return ((index < 0) || (index >= this.songItemListCount())) ? null : new BAStoryTellingSongInfoDataHolder(this.albumItemList.optJSONObject(index));
    }

    public void combineAlbumListDataHolder(BAStoryTellingSongListDataHolder dataHolder) {
        // Only the item list changes. total and sendID stay as this holder first read them.
        this.albumItemList = JSONTool.getInstance().combineJSONArray(this.albumItemList, dataHolder.albumItemList);
    }
}
