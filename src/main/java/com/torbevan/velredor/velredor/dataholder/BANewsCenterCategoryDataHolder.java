/*
 * Wraps a news category reply and, when the categories carry a "type" value, groups them into
 * pages keyed by that type. The constructor walks categoryList once. It records each new type in
 * categoryClassicNameList in the order first seen, and appends a
 * BANewsCenterCategoryInfoDataHolder to that type's list in categoryClassicMap. The flat list
 * stays readable through the index methods. The grouped view is read through the categoryClassic
 * methods, which take the names returned by categoryClassicNameAtPosition.
 */
package com.torbevan.velredor.velredor.dataholder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    新闻中心分类数据封装类
        JSONArray categoryList                                                  从服务器获取到数据的数据的原始格式数组存放地
        JSONObject categoryInfo                                                 从服务器获取到数据的原始格式存放地
        String sendID                                                           发命令的ID与传回命令的ID一致和抓取
        HashMap<String, ArrayList> categoryClassicMap                           按type字段分组的分类（分页分类用）
        ArrayList<String> categoryClassicNameList                               各分组的type名字（分页分类的名字）
 */

public class BANewsCenterCategoryDataHolder {
    private JSONArray categoryList;
    private JSONObject categoryInfo;
    public String sendID;
    private HashMap<String, ArrayList> categoryClassicMap = new HashMap<>();
    private ArrayList<String> categoryClassicNameList = new ArrayList<>();
    public BANewsCenterCategoryDataHolder(JSONObject dic)
    {
        categoryInfo = dic;
        categoryList = dic.optJSONObject("arg").optJSONArray("categoryList");
        sendID = dic.optString("sendId");
        try {
            if (categoryList.length() > 0)
            {
                // Only the first category's type decides whether grouping happens; if it is empty
                // nothing is grouped, and if a later one is empty those entries form a group named
                // by the empty string.
                if (TextUtils.isEmpty(categoryList.optJSONObject(0).optString("type")) == false)
                {
                    // Example: types A, B, A give the names [A, B], with A holding two holders and
                    // B one.
                    for (int i = 0; i < categoryList.length(); i ++)
                    {
                        String category_name = categoryList.optJSONObject(i).optString("type");
                        if (categoryClassicNameList.contains(category_name) == false)
                        {
                            categoryClassicNameList.add(category_name);
                        }
                        if (categoryClassicMap.containsKey(category_name))
                        {
                            categoryClassicMap.get(category_name).add(new BANewsCenterCategoryInfoDataHolder(categoryList.optJSONObject(i)));
                        }
                        else
                        {
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(new BANewsCenterCategoryInfoDataHolder(categoryList.optJSONObject(i)));
                            categoryClassicMap.put(category_name, arrayList);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure here, such as a missing categoryList, is only printed; grouping is left as
            // it stood, so with nothing grouped categoryClassicIsAvailable returns false.
            e.printStackTrace();
        }

    }

    public int categoryListCount()
    {
        return categoryList.length();
    }
    public BANewsCenterCategoryInfoDataHolder categoryInfoDataHolderWithIndex(int index)
    {
        if (index >= 0 && index < categoryListCount())
        {
            return new BANewsCenterCategoryInfoDataHolder(categoryList.optJSONObject(index));
        }
        else
        {
            return null;
        }
    }

    public boolean categoryClassicIsAvailable(){
        return categoryClassicNameList.size() > 0;
    }

    public int categoryClassicNameCount()
    {
        return categoryClassicNameList.size();
    }

    public String categoryClassicNameAtPosition(int position)
    {
        return categoryClassicNameList.get(position);
    }

    public int categoryClassicSubCategoryListCount(String categoryName)
    {
        // The name must be one of the grouped names; an unknown name gets null from the map, and
        // this call then throws.
        return categoryClassicMap.get(categoryName).size();
    }

    public ArrayList<BANewsCenterCategoryInfoDataHolder> categoryClassicSubCategoryList(String categoryName)
    {
        return categoryClassicMap.get(categoryName);
    }
}
