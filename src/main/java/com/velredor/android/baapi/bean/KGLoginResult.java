/*
 * Login result holding a QR code, status, version, app credentials and user data; fastjson fills
 * kgUserInfo from the JSON key "data".
 */
package com.velredor.android.baapi.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class KGLoginResult {
    public boolean confirmStatement = true;
    public String qrcode;
    public int status;
    public String kgVersion;

    public AppInfo appInfo;
    public static class AppInfo{
        public String uuid;
        public String appId;
        public String appKey;
    }

    @JSONField(name = "data")
    public KGUserInfo kgUserInfo;

}
