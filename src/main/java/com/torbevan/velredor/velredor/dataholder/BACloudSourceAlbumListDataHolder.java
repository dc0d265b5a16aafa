/*
 * Holds a paged album-list response: the routing fields cmd, sendId, recvId and direction, plus
 * the albums in arg.list. Album holders are built on demand by index. combineAlbumList appends
 * another page by swapping in a combined array, after which every count and lookup works on the
 * merged list.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceAlbumListDataHolder {
    public String cmd;
    public String direction;
    public String sendID;
    public String receiveID;
    private JSONArray albumList;
    private JSONObject albumListInfo;

    public BACloudSourceAlbumListDataHolder(JSONObject albumListJSONObj) {
        albumListInfo = albumListJSONObj;
        // The count and lookup methods call length() on this array directly, so they rely on
        // arg.list being present.
        albumList = albumListJSONObj.optJSONObject("arg").optJSONArray("list");
        receiveID = albumListJSONObj.optString("recvId");
        cmd = albumListJSONObj.optString("cmd");
        sendID = albumListJSONObj.optString("sendId");
        direction = albumListJSONObj.optString("direction");
    }

    //歌单列表的数据模型
    public ArrayList<BACloudSourceAlbumInfoDataHolder> allAlbumInfoDataHold() {
        ArrayList<BACloudSourceAlbumInfoDataHolder> allAlbumData = new ArrayList<>();
        for (int i = 0; i < albumList.length(); i++) {
            JSONObject dictionary = albumList.optJSONObject(i);
            BACloudSourceAlbumInfoDataHolder dataHolder = new BACloudSourceAlbumInfoDataHolder(dictionary);
            allAlbumData.add(dataHolder);
        }
        return allAlbumData;
    }

    //歌单的总数
    public int allAlbumCount() {
        return albumList.length();
    }

    //单个歌单的数据
    public BACloudSourceAlbumInfoDataHolder albumInfoDataHoldAtIndex(int index) {
        // Out-of-range indexes return null. For example, with 10 albums, index 10 returns null and
        // index 9 returns the last album.
        if (index >= 0 && index < allAlbumCount()) {
            return new BACloudSourceAlbumInfoDataHolder(albumList.optJSONObject(index));
        } else {
            return null;
        }
    }

    /**
     * Only the album array is merged. This holder keeps its own cmd, sendID, receiveID and
     * direction, and the other holder is only read.
     */
    public void combineAlbumList(BACloudSourceAlbumListDataHolder moreCloudSourceAlbumListData) {
        //联合两段档案
        JSONTool jsonTool = JSONTool.getInstance();
        JSONArray combinedArray = jsonTool.combineJSONArray(albumList, moreCloudSourceAlbumListData.albumList);
        // Replaces the field with the combined array, so holders already returned still refer to
        // the earlier elements.
        albumList = combinedArray;
    }
}
