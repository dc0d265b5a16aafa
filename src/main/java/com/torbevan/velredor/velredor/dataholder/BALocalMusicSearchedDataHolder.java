/*
 * Wraps a local music search reply, reading the "mediaList" array and the "total" string from its
 * "arg" object. Songs are wrapped into BALocalMediaInfoDataHolder only when requested by index.
 * The reply must contain "arg", and the count method needs "mediaList" to be present.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    本地音乐搜索数据封装类
        JSONArray localMusicList                                         获取到的数据是个歌曲列表（存放地）
        JSONObject localMusicInfo                                        从服务器获取到的数据的原始格式
        String totalCount                                                歌曲列表含歌曲的总数
        String sendID                                                    发命令的ID与传回命令的ID一致和抓取
 */

public class BALocalMusicSearchedDataHolder {

    private JSONArray localMusicList;
    private JSONObject localMusicInfo;
    public String totalCount;
    public String sendID;

    public BALocalMusicSearchedDataHolder(JSONObject dic)
    {
        localMusicInfo = dic;
        localMusicList = dic.optJSONObject("arg").optJSONArray("mediaList");
        totalCount = dic.optJSONObject("arg").optString("total");
        sendID = dic.optString("sendId");
    }

    public int localMusicListCount()
    {
        return localMusicList.length();
    }
    public BALocalMediaInfoDataHolder localMediaInfoDataHolderWithIndex(int index)
    {
        // An index outside 0 to count minus one returns null, and each call builds a new holder.
        if (index >= 0 && index < localMusicListCount())
        {
            return new BALocalMediaInfoDataHolder(localMusicList.optJSONObject(index));
        }
        else
        {
            return null;
        }
    }

    public JSONArray combineLocalMusicListDataHolder(BALocalMusicSearchedDataHolder dataHolder)
    {
        // The merged array is handed back to the caller; this holder's own localMusicList field is
        // not reassigned here.
        return JSONTool.getInstance().addArrayFromAnother(localMusicList, dataHolder.localMusicList);
    }
}
