/*
 * Exposes a single preferences object over the fixed file "sp_public", created lazily on the first
 * getInstance call.
 */
package velredor.com.baselib.util.prefs;

import android.content.Context;

import velredor.com.baselib.base.BaseApp;

public class PublicPreferences extends BasePreferences {

    private PublicPreferences(Context context) {
        super(context);
        initPrefs();
    }

    @Override
    protected String getPrefsName() {
        return "sp_public";
    }

    private static class PublicPreferencesHolder {
        /**
         * This is created when the holder class first loads, so BaseApp.getInstance() must already
         * return the application by then.
         */
        private static PublicPreferences instance = new PublicPreferences(BaseApp.getInstance());
    }

    public static PublicPreferences getInstance() {
        return PublicPreferencesHolder.instance;
    }




}
