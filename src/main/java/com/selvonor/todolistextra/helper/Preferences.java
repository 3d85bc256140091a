/*
 * Reads and writes single values in one private SharedPreferences file named "settings", opened
 * anew on each call. Writes use apply(), so the value can be read at once while it is saved to
 * disk in the background.
 */
package com.selvonor.todolistextra.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (FONTSIZE, FIRSTDAYOFTHEWEEK, VIBRATION, SOUNDNOTIFICATION, REMOVEADS,
 * BACKUPMODE, LASTBACKUPDATE). Writing a null string removes the setting.
 */
public class Preferences {

    /**
     * Every method goes through here, so all keys share the one file.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void writeString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
