/*
 * Reads one anchor's profile entry into fields. "isVerified" is a boolean and "tracksCounts" an
 * int, and every other value is kept as a string.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BAStoryTellingAnchorInfoDataHolder {
    public JSONObject storyTellingInfo;
    public boolean isVerified;
    public String  uid;
    public String  followersCounts;
    public String  nickname;
    public String  personDescribe;
    public String pic;
    public String verifyTitle;
    public int tracksCounts;

    public BAStoryTellingAnchorInfoDataHolder(JSONObject _storyTellingInfo) {
        super();
        this.storyTellingInfo = _storyTellingInfo;

        this.uid    = this.storyTellingInfo.optString("uid");
        // optBoolean gives false when the key is missing.
        this.isVerified = this.storyTellingInfo.optBoolean("isVerified");
        this.tracksCounts= this.storyTellingInfo.optInt("tracksCounts");
        this.personDescribe = this.storyTellingInfo.optString("personDescribe");
        // The follower count stays as text, unlike tracksCounts.
        this.followersCounts = this.storyTellingInfo.optString("followersCounts");
        this.nickname        = this.storyTellingInfo.optString("nickname");
        this.verifyTitle     = this.storyTellingInfo.optString("verifyTitle");
        this.pic             = this.storyTellingInfo.optString("pic");
    }
}
