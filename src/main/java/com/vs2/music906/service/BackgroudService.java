/*
 * Holds one MediaPlayer in a public static field and runs a started service that watches call
 * state. playStream creates the player when needed, sets the URL, prepares synchronously and
 * starts, reporting true or false. While the service lives, any non-idle call state sends a local
 * "callcoming" broadcast with call=off, and receivers decide what to do with it.
 */
package com.vs2.music906.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.vs2.music906.utility.Logcat;

public class BackgroudService extends Service {
    public static MediaPlayer player;
    private PhoneStateListener phoneStateListener;

    public static void initializePlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public static Boolean playStream(String url) {
        try {
            if (player == null) {
                initializePlayer();
            }
            // setDataSource needs an idle player, which is why UIHelper.stopMusic replaces the
            // player after stopping it.
            player.setDataSource(url);
            // prepare is synchronous, so playStream returns only after the stream is ready to
            // start or has failed.
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            Logcat.e("BackgroudService", "playStream : " + e.toString());
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    Intent intent = new Intent("callcoming");
                    intent.putExtra("call", "off");
                    LocalBroadcastManager.getInstance(BackgroudService.this).sendBroadcast(intent);
                }
            }
        };
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which brings
        // the call listener back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Unregistering the listener stops the call broadcasts once the service is gone.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
