/*
 * Plays the device's default notification sound once. Nothing plays when no ringtone resolves, and
 * any exception is printed rather than thrown.
 */
package com.vs2;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class PlayNotification {

    public static void play(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
            // getRingtone can return null when the URI cannot be played.
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
