/*
 * Wraps one page of song-menu albums, taking "categoryId" and the "list" array from the response's
 * "arg" object. Entries become BACloudSourceSongMenuAlbumInfoDataHolder objects one at a time by
 * index. combineSongMenuAlbumListDataHolder folds another page's entries into this array.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSongMenuAlbumListDataHolder
{
    public JSONObject albumListInfo = new JSONObject();


    public String categoryID = "";
    public JSONArray albumList = new JSONArray();


    public BACloudSourceSongMenuAlbumListDataHolder(JSONObject jsonObj)
    {
        albumListInfo = jsonObj;
        categoryID = jsonObj.optJSONObject("arg").optString("categoryId");
        albumList = jsonObj.optJSONObject("arg").optJSONArray("list");
    }


    public BACloudSourceSongMenuAlbumInfoDataHolder songMenuItemInfoDataHolderWithIndex(int index)
    {
        // Indexes outside 0 to length minus one give null, and so does any exception from the
        // album constructor.
        if(index >= 0 && index < albumList.length())
        {
            try
            {
                return new BACloudSourceSongMenuAlbumInfoDataHolder(albumList.optJSONObject(index));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }


    public void combineSongMenuAlbumListDataHolder(BACloudSourceSongMenuAlbumListDataHolder menuAlbumListDataHolder)
    {
        // Only the array is replaced. categoryID and albumListInfo keep this page's values.
        albumList = JSONTool.getInstance().combineJSONArray(this.albumList, menuAlbumListDataHolder.albumList);
    }
}
