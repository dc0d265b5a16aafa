/*
 * Keeps the protocol bean and maps its arg JSON onto a PlayList with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.PlayList;

public class NotifyAddFavoritePlayList {
    public BaProtocolBean bean;
    public PlayList playList;

    public NotifyAddFavoritePlayList(BaProtocolBean bean) {
        super();
        this.bean = bean;
        playList = JSON.parseObject(bean.arg, PlayList.class);
    }
}
