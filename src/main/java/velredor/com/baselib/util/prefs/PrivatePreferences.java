/*
 * Keeps one preferences object for the current user key, stored in a file named from that key.
 * Switching to a different key replaces the shared instance with one opened on the new file.
 */
package velredor.com.baselib.util.prefs;

import android.content.Context;

import velredor.com.baselib.base.BaseApp;

public class PrivatePreferences extends BasePreferences {

    private static String userKey = "";

    @Override
    protected String getPrefsName() {
        return userKey + "_private";
    }

    private static class PrivatePreferencesHolder {
        private static PrivatePreferences instance = new PrivatePreferences(BaseApp.getInstance());

        private static void recreate() {
            instance = new PrivatePreferences(BaseApp.getInstance());
        }

        static void reset() {
           recreate();
        }
    }


    public static PrivatePreferences getInstance(String key) {
        // userKey is set before reset, so the new instance's getPrefsName reads the new key. For
        // example, key "42" opens the file "42_private".
        if(!userKey.equals(key)) {
            userKey = key;
            PrivatePreferencesHolder.reset();
        }
        return PrivatePreferencesHolder.instance;
    }

    private PrivatePreferences(Context context) {
        super(context);
        initPrefs();
    }


}
