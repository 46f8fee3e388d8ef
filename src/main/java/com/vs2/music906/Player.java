/*
 * Plays a video passed in by intent extras in a full-screen VideoView, and lets the user send a
 * like for the item. Background music is stopped on entry. On Close or Back, the music is started
 * again through BackgroudService from the "music" extra, and UIHelper.fireIntent is called. The
 * like count in likeTxt is the only like state: each server reply adds one to it or takes one from
 * it. The playback position is saved across recreation under the key "pos".
 */
package com.vs2.music906;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.vs2.music906.download.AddLike;
import com.vs2.music906.helper.UIHelper;
import com.vs2.music906.object.PreferenceData;
import com.vs2.music906.service.BackgroudService;

import java.io.IOException;

import org.json.JSONException;

public class Player extends AppCompatActivity {
	WebView youtube_webView;
	String video_url = "";
	String musicUrl = null;
	private VideoView videoView;
	private ProgressDialog pDialog;
	private LinearLayout likeBtn;
	private TextView likeTxt;
	/**
	 * like starts as "0" but is overwritten by the "like" extra in onCreate, which is null when
	 * the extra is absent.
	 */
	private String id, like = "0";
	ImageView about_back;
	Button close;
	String view_photo_status;
	public static final String PREFS_VIEW_PHOTO = "MyPrefsviewphoto";

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
		setContentView(R.layout.player_view);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		this.getSupportActionBar().hide();

		// Replaces the process-wide default handler, so every thread's uncaught exceptions go to
		// this handler from here on, not only this activity's.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("/mnt/sdcard/"));

		// Music is stopped before the video starts so the two never play at once; the close and
		// back handlers below restart it.
		UIHelper.stopMusic(this);

		// Reads all four extras; any that is missing stays null.
		try {
			Intent intent = getIntent();
			video_url = intent.getStringExtra("video");
			musicUrl = intent.getStringExtra("music");
			id = intent.getStringExtra("id");
			like = intent.getStringExtra("like");
		} catch (Exception ex) {

		}

		Log.e("video url is", ">>" + video_url);
		Log.e("music url is", ">>" + musicUrl);

		try {
			likeBtn = (LinearLayout) findViewById(R.id.like_btn);
			likeTxt = (TextView) findViewById(R.id.likes);
			likeTxt.setText(like);

			// The device's ANDROID_ID is sent to AddLike together with the item id; it is read
			// once and captured by the click listener.
			final String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

			likeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							try {
								// doInBackground runs off the UI thread, so disabling the button
								// must be posted to it; this keeps a second tap from sending
								// another like while one is in flight.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										likeBtn.setEnabled(false);
									}
								});

								// True or false comes from the server reply; an IOException or
								// JSONException falls through to the null return.
								return (new AddLike().getJson(Player.this, android_id, id));
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Boolean success) {
							super.onPostExecute(success);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									likeBtn.setEnabled(true);
								}
							});

							// There are three outcomes. Null means the request failed and the
							// count is left alone. True adds one, so "5" becomes "6". False takes
							// one away, so "5" becomes "4", and the count never goes below "0".
							if (success == null) {
								// the like was not sent: the count stays
							} else if (success) {
								int likes = Integer.valueOf(likeTxt.getText().toString().trim());
								likeTxt.setText((likes + 1) + "");
							} else {
								int likes = Integer.valueOf(likeTxt.getText().toString().trim());
								if (likes != 0) {
									likeTxt.setText((likes - 1) + "");
								} else {
									likeTxt.setText("0");
								}
							}
						}
					}.execute();
				}
			});

			videoView = (VideoView) findViewById(R.id.videoView);
			pDialog = new ProgressDialog(Player.this);
			pDialog.setMessage("Buffering...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			MediaController mediaController = new MediaController(Player.this);
			mediaController.setAnchorView(videoView);
			// The HTML entities for an apostrophe and a double quote are turned back into plain
			// characters before parsing. A null video extra throws here and lands in the catch
			// below.
			Uri video = Uri.parse(video_url.replace("&#39;", "'").replace("&#34;", "\""));
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(video);
			videoView.requestFocus();
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// The buffering dialog stays up until the stream is prepared, and it is not
					// cancelable, so this listener or the error listener must dismiss it.
					pDialog.dismiss();
					videoView.start();

				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					pDialog.dismiss();
					return false;
				}
			});

			// The position is only saved while playing, so a paused video restarts from 0 because
			// getInt defaults to 0 for a missing key.
			int pos = 0;
			if (savedInstanceState != null) {
				pos = savedInstanceState.getInt("pos");
			}
			videoView.seekTo(pos);

		} catch (Exception ex) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(Player.this, "Error connecting", Toast.LENGTH_SHORT).show();
		}

		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When no player exists, one is only initialized and nothing is streamed. When a
				// player exists but is idle, it is reinitialized and the music extra is streamed
				// if it is non-empty. A player that is already playing is left as it is.
				if (BackgroudService.player == null) {
					BackgroudService.initializePlayer();
				} else {
					if (!BackgroudService.player.isPlaying()) {
						BackgroudService.initializePlayer();
						if (musicUrl != null && musicUrl.length() > 0) {
							playStreamAsync(musicUrl);
						}
					}
				}
				UIHelper.fireIntent(Player.this, false);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (videoView.isPlaying()) {
			Log.e("current pos", "" + videoView.getCurrentPosition());
			outState.putInt("pos", videoView.getCurrentPosition());
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the same music-restart steps as the Close button then
		// run.
		super.onBackPressed();
		if (BackgroudService.player == null) {
			BackgroudService.initializePlayer();
		} else {
			if (!BackgroudService.player.isPlaying()) {
				BackgroudService.initializePlayer();
				if (musicUrl != null && musicUrl.length() > 0) {
					playStreamAsync(musicUrl);
				}
			}
		}
		UIHelper.fireIntent(Player.this, false);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here so its window is not left attached to a destroyed activity.
		if (pDialog != null) {
			pDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void playStreamAsync(final String url) {
		Log.e("URL", url);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The blocking stream start runs off the UI thread; its result is only logged.
				return BackgroudService.playStream(url);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				Log.e("Player", "Gotcha");
			}
		}.execute();

		// "IsPaused" is cleared right away, before the background stream has actually started or
		// failed.
		PreferenceData.setBoolPref("IsPaused", getApplicationContext(), false);
	}
}
