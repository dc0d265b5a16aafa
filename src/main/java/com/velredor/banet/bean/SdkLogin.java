/*
 * Request bean for the wx and qq logins, binds and message-code checks. It is parcelable, so it
 * can travel in a Parcel. Its own loginType field hides the inherited one, so it starts null, and
 * it is this field that goes through the Parcel.
 */
package com.velredor.banet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkLogin extends LoginType implements Parcelable {
    /** 微信/QQ */
    public String openID;
    public String accesstoken;
    public String oauthConsumerKey;

    public String userPhone;
    public String msgCode;
    public String qqInfo;
    public String wxInfo;

    public String loginType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written here in the same order that the Parcel constructor reads them;
        // a change to one side needs the same change to the other.
        dest.writeString(this.openID);
        dest.writeString(this.accesstoken);
        dest.writeString(this.oauthConsumerKey);
        dest.writeString(this.userPhone);
        dest.writeString(this.msgCode);
        dest.writeString(this.qqInfo);
        dest.writeString(this.wxInfo);
        dest.writeString(this.loginType);
    }

    public SdkLogin() {
    }

    protected SdkLogin(Parcel in) {
        this.openID = in.readString();
        this.accesstoken = in.readString();
        this.oauthConsumerKey = in.readString();
        this.userPhone = in.readString();
        this.msgCode = in.readString();
        this.qqInfo = in.readString();
        this.wxInfo = in.readString();
        this.loginType = in.readString();
    }

    /**
     * Android looks up this CREATOR to rebuild an SdkLogin from a Parcel; newArray only allocates
     * an empty array.
     */
    public static final Parcelable.Creator<SdkLogin> CREATOR = new Parcelable.Creator<SdkLogin>() {
        @Override
        public SdkLogin createFromParcel(Parcel source) {
            return new SdkLogin(source);
        }

        @Override
        public SdkLogin[] newArray(int size) {
            return new SdkLogin[size];
        }
    };
}
