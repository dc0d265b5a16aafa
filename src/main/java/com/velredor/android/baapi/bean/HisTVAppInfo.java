/*
 * Holds a TV app's display name and package name, as read from JSON.
 */
package com.velredor.android.baapi.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class HisTVAppInfo {
    /**
     * name : 酷狗
     * package : com.kugou.android
     */
    @JSONField(name = "name")
    public String appName;
    /**
     * package is a Java keyword, so the JSON key is remapped to packageName.
     */
    @JSONField(name = "package")
    public String packageName;

    @Override
    public String toString() {
        return "AppInfo{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
