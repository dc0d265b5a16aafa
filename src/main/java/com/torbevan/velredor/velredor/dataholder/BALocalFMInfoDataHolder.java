package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

/*
    本地频率信息
        JSONObject fmInfo                                                       从服务器获取到数据的原始格式存放地
        String fmID                                                             频率ID             设置该频率播放需要
        String freq                                                             频率值             界面显示
        String freqName                                                         频率名称           界面显示
 */

public class BALocalFMInfoDataHolder {

    public String fmID;
    public String freq;
    public String freqName;
    public JSONObject fmInfo;
    /**
     * Every field is read with optString, so absent keys become empty strings. fmID is what
     * selects this frequency for playback.
     */
    public BALocalFMInfoDataHolder(JSONObject dic)
    {
        fmInfo = dic;
        fmID = dic.optString("fmId");
        freq = dic.optString("freq");
        freqName = dic.optString("freqName");
    }
}
