/*
 * Caches one SpUtils per SharedPreferences file name in a static map, so repeated getInstance
 * calls with the same name reuse one wrapper. Blank or null names, including the one getDefault
 * passes, map to the file "spUtils". Reads pass their defaults straight to SharedPreferences, and
 * each write is committed in its own edit with apply.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import radio.fmradio.podcast.liveradio.radiostation.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的SharedPreferences工具类
 *
 */

public final class SpUtils {
    private static Map<String, SpUtils> instances = new HashMap();

    private SharedPreferences prefs;

    private SpUtils(String name) {
        // Opens the file in private mode through App.instance, so the application object must
        // exist before the first getInstance call.
        this.prefs = App.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getDefault() {
        return getInstance("");
    }

    public static SpUtils getInstance(String spName) {
        if (isBlank(spName)) {
            spName = "spUtils";
        }

        SpUtils sp = instances.get(spName);
        if (sp == null) {
            sp = new SpUtils(spName);
            instances.put(spName, sp);
        }

        return sp;
    }

    /**
     * Null, empty and whitespace-only strings count as blank. For " a " the loop reaches 'a' and
     * returns false.
     */
    private static boolean isBlank(String cs) {
        if (cs == null) {
            return true;
        }

        int csLen = cs.length();

        for (int i = 0; i < csLen; ++i) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public boolean getBoolean(String key, boolean defBoolean) {
        return this.prefs.getBoolean(key, defBoolean);
    }

    public long getLong(String key, long defLong) {
        return this.prefs.getLong(key, defLong);
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defString) {
        return this.prefs.getString(key, defString);
    }

    public void putLong(String key, long data) {
        this.prefs.edit().putLong(key, data).apply();
    }

    public void putString(String key, String data) {
        this.prefs.edit().putString(key, data).apply();
    }

    public void putBoolean(String key, boolean data) {
        this.prefs.edit().putBoolean(key, data).apply();
    }
}
