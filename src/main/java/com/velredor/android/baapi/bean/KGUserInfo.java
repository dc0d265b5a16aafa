/*
 * Logged-in user profile with names, id, session token, avatar, VIP details, provider and protocol
 * version, all strings that start empty, with kgVersion at "1.0". It can be passed between Android
 * components as a Parcelable, and setting a service provider marks the profile as version "2.0".
 */
package com.velredor.android.baapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KGUserInfo implements Parcelable{

    /**
     * Version string that setServiceProvider assigns to kgVersion.
     */
    public static final String V2 = "2.0";
    /**
     * nick_name : yyyy
     * user_name : yyyy
     * user_id : 10000000
     * token : <token>
     * sex : 男
     * url : http://img.example/icon.jpg
     */

    public String nickName = "";
    public String userName = "";
    public String userId = "";
    public String token = "";
    public String sex = "";
    public String pic = "";
    /**
     * 酷狗VIP 1 超级VIP 2
     */
    public String vipType = "";
    public String vipEndTime = "";
    public String serviceProvider = "";
    /**
     * 1是V1 2是V2版本
     */
    public String kgVersion = "1.0";

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
        // Any call, even with null or an empty value, switches kgVersion to "2.0".
        this.kgVersion = "2.0";
    }

    public void setVip_end_time(String vip_end_time) {
        this.vipEndTime = vip_end_time;
    }

    public void setVip_type(int vip_type) {
        // Stores the numeric VIP type as text, e.g. 2 becomes "2".
        this.vipType = String.valueOf(vip_type);
    }

    public KGUserInfo() {

    }


    @Override
    public String toString() {
        // kgVersion is left out of this text, though it is parceled.
        return "KGUserInfo{" +
                "nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", sex='" + sex + '\'' +
                ", pic='" + pic + '\'' +
                ", vipType='" + vipType + '\'' +
                ", vipEndTime='" + vipEndTime + '\'' +
                ", serviceProvider='" + serviceProvider + '\'' +
                '}';
    }

    protected KGUserInfo(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them; swapping two lines would
        // silently mix values up.
        nickName = in.readString();
        userName = in.readString();
        userId = in.readString();
        token = in.readString();
        sex = in.readString();
        pic = in.readString();
        vipType = in.readString();
        vipEndTime = in.readString();
        serviceProvider = in.readString();
        kgVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(sex);
        dest.writeString(pic);
        dest.writeString(vipType);
        dest.writeString(vipEndTime);
        dest.writeString(serviceProvider);
        dest.writeString(kgVersion);

    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no special content flags.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays on the receiving side.
     */
    public static final Creator<KGUserInfo> CREATOR = new Creator<KGUserInfo>() {
        @Override
        public KGUserInfo createFromParcel(Parcel in) {
            return new KGUserInfo(in);
        }

        @Override
        public KGUserInfo[] newArray(int size) {
            return new KGUserInfo[size];
        }
    };
}
