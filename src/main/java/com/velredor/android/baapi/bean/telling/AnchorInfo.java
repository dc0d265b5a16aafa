/*
 * Carries an anchor's profile: follower, album and track counts, three logo sizes, text
 * descriptions and location, plus a resultCode field outside that profile.
 */
package com.velredor.android.baapi.bean.telling;

public class AnchorInfo {
    public String ptitle;
    public int followers;
    public int uid;
    public int albums;
    public String mobileSmallLogo;
    public String personalSignature;
    public String personDescribe;
    public String province;
    public String mobileLargeLogo;
    public String nickname;
    public int tracks;
    public String city;
    public String mobileMiddleLogo;
    // 非ximely字段
    public int resultCode;
}
