/*
 * Passes error-level messages straight through to Android's Log.e under the given tag.
 */
package com.vs2.music906.utility;

import android.util.Log;

public class Logcat {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
