// Stand-in for ShareSDK's PlatformDb, the signed-in account of a platform (see Platform): with no
// sign-in it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    private String userId;
    private String token;
    private String userName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void clear() {
        userId = null;
        token = null;
        userName = null;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
