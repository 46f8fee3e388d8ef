/*
 * Saves a User's id, name and email into the private music906_user preferences file.
 */
package com.vs2.music906.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.vs2.music906.object.User;

public class MyPreferenceManager {
    private static final String PREF_NAME = "music906_user";
    private SharedPreferences pref;

    public MyPreferenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void storeUser(User user) {
        // All three keys go in one edit, and commit writes them synchronously before returning.
        pref.edit()
                .putString("user_id", user.getId())
                .putString("user_name", user.getUsername())
                .putString("user_email", user.getEmail())
                .commit();
    }
}
