/*
 * Wraps a protocol message and decodes its arg JSON into a Scene object with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.scene.Scene;

public class NotifyModifyScene {
    public Scene scene;
    public BaProtocolBean bean;

    public NotifyModifyScene(BaProtocolBean msg) {
        bean = msg;
        scene = JSON.parseObject(bean.arg,Scene.class);
    }
}
