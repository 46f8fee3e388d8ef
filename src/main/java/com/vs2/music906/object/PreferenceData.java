/*
 * Static shortcuts over the app's default SharedPreferences, keyed by strings the caller supplies.
 * Every setter commits synchronously. Missing keys read as false for booleans and null for
 * strings.
 */
package com.vs2.music906.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setBoolPref(String key, Context context, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * A flag that was never set also returns false, so callers cannot tell unset from false.
     */
    public static boolean getBoolPref(String key, Context context) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setIntPref(String key, Context context, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void setStringUserId(String key, Context context, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getStringUserId(String key, Context context) {
        return getPrefs(context).getString(key, null);
    }
}
