/*
 * Reads a song-menu category's "categoryId" and then its "categoryName". getString throws when a
 * key is missing, and the catch then keeps the empty defaults. Because the id is read first, a
 * missing id leaves the name empty as well.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACloudSourceSongMenuCategoryInfoDataHolder
{
    public String categoryName = "";
    public String categoryID = "";


    public BACloudSourceSongMenuCategoryInfoDataHolder(JSONObject songMenuCategoryObj)
    {
        try
        {
            categoryID = songMenuCategoryObj.getString("categoryId");
            categoryName = songMenuCategoryObj.getString("categoryName");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
