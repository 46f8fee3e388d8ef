/*
 * Shows a splash with four dots that fill in one by one on a 300 ms timer, then goes on according
 * to the "caller" extra. With "sign_in", it posts the email and password to the login endpoint. On
 * success it stores the user and opens the player; on any failure it returns to SignInActivity.
 * With "listen_now", it opens the player once the 3-second animation window ends. The timer is
 * shared state, and every path that leaves the screen cancels it.
 */
package com.vs2.music906;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.vs2.music906.helper.MyPreferenceManager;
import com.vs2.music906.object.PreferenceData;
import com.vs2.music906.object.User;
import com.vs2.music906.service.BackgroudService;
import com.vs2.music906.utility.JSONParser;
import com.vs2.music906.utility.Logcat;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Splash extends Activity implements Animation.AnimationListener {
	ImageView ivLogo;
	ImageView round1, round2, round3, round4;
	Timer timer;
	String caller;
	String email, password;

	Animation animZoomIn;
	/**
	 * k is the tick counter for the dots; it is incremented before use, so the first tick sees 2.
	 */
	int k = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
		setContentView(R.layout.activity_splash);

		ivLogo = (ImageView) findViewById(R.id.ivLogo);

		round1 = (ImageView) findViewById(R.id.round1);
		round2 = (ImageView) findViewById(R.id.round2);
		round3 = (ImageView) findViewById(R.id.round3);
		round4 = (ImageView) findViewById(R.id.round4);
		ivLogo.setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			caller = bundle.getString("caller");
			// The request is started at once, in parallel with the dot animation; its result alone
			// decides where a sign-in caller goes.
			if (caller != null && caller.trim().equalsIgnoreCase("sign_in")) {
				email = bundle.getString("email");
				password = bundle.getString("password");
				String url = "https://radio-station.example/login_action_forIos.php";
				new ExecuteSignIn().execute(url, email, password);
			}

		}
			final Handler handler = new Handler();
			timer = new Timer();
			// Steps the four loading dots on the UI thread every 300 ms
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the view changes are posted to
					// the main-thread Handler created in onCreate.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								k++;
								// Each cycle is five ticks. At k = 2, 7 and 12 all dots are reset,
								// and the next three ticks fill one more dot each. At k = 6 and 11
								// all four are filled. For example, k = 4 shows two filled dots.
								if (k == 2 || k == 7 || k == 12) {
									Log.e("TIMER", "1");
									round1.setImageResource(R.drawable.round1);
									round2.setImageResource(R.drawable.round1);
									round3.setImageResource(R.drawable.round1);
									round4.setImageResource(R.drawable.round1);

								}
								if (k == 3 || k == 8 || k == 13) {
									Log.e("TIMER", "2");
									round1.setImageResource(R.drawable.round4);
									round2.setImageResource(R.drawable.round1);
									round3.setImageResource(R.drawable.round1);
									round4.setImageResource(R.drawable.round1);

								}
								if (k == 4 || k == 9 || k == 14) {
									Log.e("TIMER", "3");
									round1.setImageResource(R.drawable.round4);
									round2.setImageResource(R.drawable.round4);
									round3.setImageResource(R.drawable.round1);
									round4.setImageResource(R.drawable.round1);

								}
								if (k == 5 || k == 10 || k == 15) {
									Log.e("TIMER", "4");
									round1.setImageResource(R.drawable.round4);
									round2.setImageResource(R.drawable.round4);
									round3.setImageResource(R.drawable.round4);
									round4.setImageResource(R.drawable.round1);
								}
								if (k == 6 || k == 11) {
									round1.setImageResource(R.drawable.round4);
									round2.setImageResource(R.drawable.round4);
									round3.setImageResource(R.drawable.round4);
									round4.setImageResource(R.drawable.round4);

								}
								Log.e("task", "called");

							} catch (Exception e) {
							}
						}
					});
				}
			};
			// The first tick runs immediately and then every 300 ms until one of the cancel calls.
			timer.schedule(task, 0, 300);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					timer.cancel();
					// Only "listen_now" moves on here. A "sign_in" caller waits for ExecuteSignIn,
					// and a null caller stays on this screen.
					if (caller != null && caller.trim().equalsIgnoreCase("listen_now")) {
						startPlayer();
					}
				}
			}, 3000);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Opens the sign-in screen once the animation finishes.
		timer.cancel();
		Intent i = new Intent(Splash.this, SignInActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private void startPlayer() {
		Intent intentPlayer = new Intent(Splash.this, PlayerActivity.class);
		intentPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentPlayer);
		finish();
	}

	/**
	 * Stops the dots, shows the failure toast and opens a fresh sign-in task with a cleared back
	 * stack.
	 */
	private void backToSignIn() {
		timer.cancel();
		Toast.makeText(Splash.this, R.string.signin_failed, Toast.LENGTH_LONG).show();
		Intent intentSignIn = new Intent(Splash.this, SignInActivity.class);
		intentSignIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentSignIn);
		finish();
	}

	class ExecuteSignIn extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog pd;
		String username, password;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			username = params[1];
			password = params[2];
			JSONObject object = null;

			try {
				// The credentials go as a form body, each value passed through Uri.encode, so a
				// space in a password is sent as %20.
				object = jParser.getJSONFromUrl(params[0], "username=" + Uri.encode(username) + "&password=" + Uri.encode(password));
			} catch (Exception e) {
				Logcat.e("Splash", "SignIn Error : " + e.toString());
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The reply is handled 2000 ms after it arrives, and the dots keep animating until the
			// 3000 ms cancel.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {

						// A null reply (a failed request), a missing or null "result", or any
						// value other than "success" all lead to backToSignIn.
						if (result != null && result.has("result") && !result.isNull("result")) {
							String resultString = result.getString("result");
							Logcat.e("Splash", "result : " + resultString);
							Logcat.e("LOGIN RESPONSE : ", "" + result.toString());

							if (resultString.equals("success")) {
								PreferenceData.setBoolPref("signedIn", Splash.this, true);
								Log.e("ID", "" + result.getString("id"));
								PreferenceData.setStringUserId("userId", Splash.this, result.getString("id"));

								// A missing "id", "username" or "email" throws here after signedIn
								// is already saved; the catch logs it and the screen does not
								// navigate.
								User user = new User(result.getString("id"), result.getString("username"), result.getString("email"));
								MyPreferenceManager pref = new MyPreferenceManager(Splash.this);
								pref.storeUser(user);

								Intent intent = new Intent(Splash.this, BackgroudService.class);
								startService(intent);

								BackgroudService.initializePlayer();
								startPlayer();
							} else {
								backToSignIn();
							}
						} else {
							backToSignIn();
						}
					} catch (Exception e) {
						Logcat.e("Splash", "SignIn Error : " + e.toString());
					}
				}
			}, 2000);

			super.onPostExecute(result);
		}
	}
}
