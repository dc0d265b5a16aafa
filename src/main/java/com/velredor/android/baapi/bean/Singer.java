/*
 * Singer search result with id, mid and name.
 */
package com.velredor.android.baapi.bean;

import java.io.Serializable;

/**
 * 说明：狗狗搜索歌手的结构
 */
public class Singer implements Serializable {
    /**
     * id
     */
    public String id;
    public String mid;
    /**
     * 歌手名
     */
    public String name;


    @Override
    public String toString() {
        // Labels differ from field names: id prints as deviceId, name as devName.
        return "Singer{" +
                "deviceId='" + id + '\'' +
                ", mid='" + mid + '\'' +
                ", devName='" + name + '\'' +
                '}';
    }
}
