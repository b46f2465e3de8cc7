/*
 * Holds one SharedPreferences handle and forwards typed reads and writes to it. Every getter
 * returns the given default when the key is absent. Each put commits with apply, so reads see the
 * new value at once while the disk write happens later.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: the private "app_prefs" file, so the privacy flag SplashActivity writes
 * there is the one read here. Set up once by init (SleepApplication); callers need no Context
 * afterwards.
 */
public final class Prefs {
    public static final Prefs INSTANCE = new Prefs();
    /**
     * Null until init runs, so any get or put before that throws NullPointerException.
     */
    private SharedPreferences preferences;

    private Prefs() {
    }

    public final void init(Context context) {
        // The application context is used so the store does not keep a caller's activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public final String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    /**
     * A null value removes the key.
     */
    public final void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public final long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public final void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public final boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public final void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public final int getInt(String key, int def) {
        // Reading a key saved under another type throws ClassCastException, as SharedPreferences
        // does.
        return preferences.getInt(key, def);
    }

    public final void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
