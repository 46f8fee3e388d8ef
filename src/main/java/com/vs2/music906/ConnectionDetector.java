/*
 * Wraps a context so callers can ask whether the device is online; the check itself is done by
 * Utility.isOnline.
 */
package com.vs2.music906;

import android.content.Context;

import com.vs2.music906.utility.Utility;

public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Utility.isOnline(context);
    }
}
