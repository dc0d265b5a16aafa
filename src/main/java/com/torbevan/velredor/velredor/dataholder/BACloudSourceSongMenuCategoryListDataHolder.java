/*
 * Holds grouped song-menu categories from a response's "arg" object, where each group has a
 * "categoryGroupName" and an "items" array. Callers ask for the group count, then each group's
 * title and item count, then build a BACloudSourceSongMenuCategoryInfoDataHolder for a group and
 * item pair. Every accessor catches exceptions and falls back to 0, empty text or null.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSongMenuCategoryListDataHolder
{
    public JSONArray categoryArray = new JSONArray();

    public BACloudSourceSongMenuCategoryListDataHolder(JSONObject jsonObj)
    {
        try
        {
            // A missing "arg" throws and leaves the empty default array. A missing "categories"
            // stores null instead. Either way categoryCount reports 0.
            categoryArray = jsonObj.optJSONObject("arg").optJSONArray("categories");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public int categoryCount()
    {
        try
        {
            return categoryArray.length();
        }
        catch (Exception e)
        {
            return  0;
        }
    }


    public String subCategoryTitleAtIndex(int index)
    {
        try
        {
            return categoryArray.optJSONObject(index).optString("categoryGroupName");
        }
        catch (Exception e)
        {
            return "";
        }
    }


    public int subCategoryCount(int index)
    {
        try
        {
            // An out-of-range group index makes optJSONObject return null, and the exception that
            // follows turns into 0.
            return categoryArray.optJSONObject(index).optJSONArray("items").length();
        }
        catch (Exception e)
        {
            return  0;
        }
    }


    public BACloudSourceSongMenuCategoryInfoDataHolder cloudSongMenuTitleInfoDataHolderAtIndex(int index, int subIndex)
    {
        try
        {
            // A bad group index returns null. A bad subIndex passes null to the category
            // constructor, which catches its own failure, so the result is a holder with empty
            // fields rather than null.
            return new BACloudSourceSongMenuCategoryInfoDataHolder(categoryArray.optJSONObject(index).optJSONArray("items").optJSONObject(subIndex));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
