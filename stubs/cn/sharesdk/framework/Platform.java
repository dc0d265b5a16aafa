// Stand-in for ShareSDK's Platform (MobTech's sign-in and share service, not served by any
// registry): no platform can be reached here, so every user request is reported to the listener
// as an error, and the caller's own failure path runs.
package cn.sharesdk.framework;

public class Platform {
    /** Action codes: a user-info request, a share. */
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * The cookie flag is ignored; only the stored account is cleared.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " is not available"));
        }
    }
}
