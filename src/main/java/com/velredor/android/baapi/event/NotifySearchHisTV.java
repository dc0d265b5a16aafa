/*
 * Wraps a protocol message and decodes the "TVList" entry of its arg JSON into a list of
 * HisTVDevice.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.HisTVDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySearchHisTV {
    /**
     * Starts as an empty list so a parse failure leaves devices empty rather than null.
     */
    public List<HisTVDevice> devices =new ArrayList<HisTVDevice>();
    public BaProtocolBean bean;

    public NotifySearchHisTV(BaProtocolBean bean) {
        this.bean = bean;
        try {
            // On success fastjson's result replaces the initial list.
            devices = JSON.parseArray(new JSONObject(bean.arg).getString("TVList"), HisTVDevice.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
