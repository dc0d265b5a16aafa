/*
 * Wraps a server reply that lists the FM frequencies saved for one radio, read from the reply's
 * "arg" object, and lets callers count, read, rename and delete entries. Entries stay as raw JSON
 * in fmFreqList and become BALocalFMInfoDataHolder objects only when read by index, so holders
 * made after a rename show the new name. The constructor needs an "arg" object in the reply;
 * without it the chained call throws.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    本地FM频率表
        JSONArray fmFreqList                                                    频率数组（取到后转换成BALocalFMInfoDataHolder数组）
        JSONObject localFMFreqInfo                                              从服务器获取到的原始现实格式的数据
        String fmID                                                             查找哪一个收音机传回的这个频率信息，以后取命令带这个值
        String sendID                                                           发命令的ID与传回命令的ID一致和抓取
 */

public class BALocalFMFreqListDataHolder {

    public JSONArray fmFreqList;
    public JSONObject localFMFreqInfo;
    public String fmID;
    public String sendID;

    public BALocalFMFreqListDataHolder(JSONObject dic)
    {
        localFMFreqInfo = dic;
        fmFreqList = dic.optJSONObject("arg").optJSONArray("fmList");
        fmID = dic.optJSONObject("arg").optString("fmId");
        sendID = dic.optString("sendId");
    }

    public int fmFreqListCount()
    {
        return fmFreqList.length();
    }
    public BALocalFMInfoDataHolder fmInfoDataHolderWithIndex(int index)
    {
        // An index outside the list, such as 3 on a three-entry list, returns null instead of
        // throwing.
        if (index >= 0 && index < fmFreqListCount())
        {
            return new BALocalFMInfoDataHolder(fmFreqList.optJSONObject(index));
        }
        else
        {
            return null;
        }
    }

    public void renameFreq(String freq, String newName)
    {
        for (int i = 0; i < fmFreqListCount(); i ++)
        {
            JSONObject tmp = fmFreqList.optJSONObject(i);
            // Matching is exact string equality, so "98.5" does not match "98.50"; only the first
            // match is renamed, and it is changed in place.
            if (tmp.optString("freq").equals(freq))
            {
                try {
                    tmp.put("freqName", newName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    public void delFreq(String freq)
    {
        for (int i = 0; i < fmFreqListCount(); i ++)
        {
            JSONObject tmp = fmFreqList.optJSONObject(i);
            if (tmp.optString("freq").equals(freq))
            {
                // The array returned by JSONTool.remove replaces the field, and the loop stops at
                // once so no shifted index is read; only the first entry with that frequency is
                // removed.
                fmFreqList = JSONTool.remove(i, fmFreqList);
                break;
            }
        }
    }
}
