/*
 * Plays a radio stream whose MediaPlayer is the static field BackgroudService.player, which this
 * screen shares with the service started in onCreate. One button moves between three cases: it
 * pauses a playing player and remembers it in pausedPlayer, it resumes that same remembered
 * instance, or for any other player it releases it and starts a fresh stream through playStation.
 * onCreate starts the stream itself unless a player is already playing, and onResume sets the
 * button text from the shared player's state.
 */
package com.vs2.music906;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vs2.music906.helper.UIHelper;
import com.vs2.music906.object.Constant;
import com.vs2.music906.service.BackgroudService;

public class PlayerActivity extends AppCompatActivity {
    private Button btnPlay;
    /**
     * The instance this screen paused. Because the comparison is by reference, resuming happens
     * only on that same player; if the player was replaced elsewhere, a tap starts a fresh stream
     * instead.
     */
    private MediaPlayer pausedPlayer;

    static class ViewHolder {
        TextView name;
        ImageView logo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_player);
        startService(new Intent(this, BackgroudService.class));

        btnPlay = (Button) findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackgroudService.player.isPlaying()) {
                    BackgroudService.player.pause();
                    pausedPlayer = BackgroudService.player;
                    btnPlay.setText("Play");
                } else if (pausedPlayer == BackgroudService.player) {
                    BackgroudService.player.start();
                    pausedPlayer = null;
                    btnPlay.setText("Pause");
                } else {
                    playStation();
                }
            }
        });

        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.fireIntent(PlayerActivity.this, HomeActivity1.class, true);
            }
        });

        // Coming back to the screen while the station plays keeps the running stream instead of
        // restarting it.
        if (BackgroudService.player == null || !BackgroudService.player.isPlaying()) {
            playStation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        btnPlay.setText(BackgroudService.player.isPlaying() ? "Pause" : "Play");
    }

    /**
     * Releases the old player before BackgroudService.initializePlayer creates the next one, then
     * runs playStream on a background thread through AsyncTask. The button shows Pause at once and
     * stays disabled until onPostExecute; if the result is false, the button goes back to Play and
     * a toast is shown.
     */
    private void playStation() {
        btnPlay.setText("Pause");
        btnPlay.setEnabled(false); // until the stream is prepared
        if (BackgroudService.player != null) {
            BackgroudService.player.release();
        }
        BackgroudService.initializePlayer();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return BackgroudService.playStream(new Constant().streamUrl);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Re-enabled in both outcomes, so the user can try again after a failure.
                btnPlay.setEnabled(true);
                if (!result) {
                    btnPlay.setText("Play");
                    Toast.makeText(PlayerActivity.this, "Station not available.", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
