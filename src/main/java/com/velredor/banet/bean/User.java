/*
 * Holds one user's profile and linked account credentials as public string fields that callers
 * read and write directly. Android components can pass it around as a Parcelable, where the Parcel
 * constructor and writeToParcel must handle the fields in the same order. The static helpers read
 * a JSON copy stored under the "user" preference key and parse it with fastjson. Equality depends
 * on userId alone.
 */
package com.velredor.banet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import velredor.com.baselib.util.prefs.PublicPreferences;

import com.alibaba.fastjson.JSON;

public class User implements Parcelable {
    public String userPhone;
    public String userPassword;
    public String userId;
    public String userName;
    public String userToken;
    public String userHeadIcon;
    public String userAccountId;
    public String userQqOpenId;
    public String userQqToken;
    public String userWxOpenId;
    public String userWxToken;
    public String userQqInfo;
    public String userWxInfo;
    public String userAliYunId;
    public String userAliYunName;
    public String userAliYunSecret;
    public String userAliYunProductKey;

    public User() {
    }

    public User(String userPhone, String userPassword) {
        this.userPhone = userPhone;
        this.userPassword = userPassword;
    }

    /**
     * Reads the seventeen strings in exactly the order writeToParcel writes them. Adding, removing
     * or reordering a field means changing both methods, or every later value lands in the wrong
     * field.
     */
    protected User(Parcel in) {
        this.userPhone = in.readString();
        this.userPassword = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userToken = in.readString();
        this.userHeadIcon = in.readString();
        this.userAccountId = in.readString();
        this.userQqOpenId = in.readString();
        this.userQqToken = in.readString();
        this.userWxOpenId = in.readString();
        this.userWxToken = in.readString();
        this.userQqInfo = in.readString();
        this.userWxInfo = in.readString();
        this.userAliYunId = in.readString();
        this.userAliYunName = in.readString();
        this.userAliYunSecret = in.readString();
        this.userAliYunProductKey = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel, and it delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Returns null when nothing is stored, because the missing key yields the "" default.
     * Otherwise every call parses a fresh User, so changes to the returned object are not written
     * back to preferences.
     */
    public static User SPGet() {
        String userJsonStr = PublicPreferences.getInstance().getString("user", "");
        if (!TextUtils.isEmpty(userJsonStr)) {
            return JSON.parseObject(userJsonStr, User.class);
        }
        return null;
    }

    /**
     * Parses the stored JSON again instead of calling SPGet. It returns "" when nothing is stored
     * or parsing yields null, but it returns the field as parsed, which can be null if the JSON
     * has no account id.
     */
    public static String getUserAccountId() {
        String userJsonStr = PublicPreferences.getInstance().getString("user", "");
        if (TextUtils.isEmpty(userJsonStr)) {
            return "";
        }
        User user = JSON.parseObject(userJsonStr, User.class);
        if (user == null) {
            return "";
        }
        return user.userAccountId;
    }

    /**
     * QQ counts as linked only when userQqInfo is non-empty. The QQ open id and token are not
     * checked.
     */
    public boolean qqEnable() {
        return !TextUtils.isEmpty(userQqInfo);
    }

    /**
     * A null or non-User argument gives false. Two users whose userId is null compare equal,
     * because TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        User b = obj instanceof User ? (User) obj : null;
        return b != null && TextUtils.equals(userId, b.userId);
    }

    public boolean wxEnable() {
        return !TextUtils.isEmpty(userWxInfo);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userPhone);
        dest.writeString(this.userPassword);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userToken);
        dest.writeString(this.userHeadIcon);
        dest.writeString(this.userAccountId);
        dest.writeString(this.userQqOpenId);
        dest.writeString(this.userQqToken);
        dest.writeString(this.userWxOpenId);
        dest.writeString(this.userWxToken);
        dest.writeString(this.userQqInfo);
        dest.writeString(this.userWxInfo);
        dest.writeString(this.userAliYunId);
        dest.writeString(this.userAliYunName);
        dest.writeString(this.userAliYunSecret);
        dest.writeString(this.userAliYunProductKey);
    }
}
