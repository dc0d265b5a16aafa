/*
 * Wraps a protocol message and decodes the "AppInfo" entry of its arg JSON into a list of
 * HisTVAppInfo with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.HisTVAppInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyHisTVAppInfo {
    public List<HisTVAppInfo> appInfos;
    public BaProtocolBean bean;

    public NotifyHisTVAppInfo(BaProtocolBean bean) {
        this.bean = bean;
        try {
            // The entry is read as a string and re-parsed as an array; a missing key or malformed
            // arg leaves appInfos null.
            appInfos = JSON.parseArray(new JSONObject(bean.arg).getString("AppInfo"), HisTVAppInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
