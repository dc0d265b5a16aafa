/*
 * Wraps one SharedPreferences file whose name the subclass supplies. Every key passes through
 * DigestUtils.encrypt before a read, write or remove, so the same plain key always reaches the
 * same stored entry. Subclasses must call initPrefs in their constructor, and until they do,
 * preferences is null.
 */
package velredor.com.baselib.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import velredor.com.baselib.util.DigestUtils;

public abstract class BasePreferences {

    private Context context;
    private SharedPreferences preferences;

    protected abstract String getPrefsName();

    protected BasePreferences(Context context) {
        this.context = context;
    }

    /**
     * Subclasses call this after super() returns, so getPrefsName is never invoked from the base
     * constructor.
     */
    protected void initPrefs() {
        preferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public void removeValue(String key) {
        preferences.edit().remove(DigestUtils.encrypt(key)).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(DigestUtils.encrypt(key), defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(DigestUtils.encrypt(key), defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(DigestUtils.encrypt(key), defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply queues the disk write in the background and returns at once, and later reads see
        // the new value immediately.
        preferences.edit().putBoolean(DigestUtils.encrypt(key), value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(DigestUtils.encrypt(key), value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(DigestUtils.encrypt(key), value).apply();
    }

}
