/*
 * Serves as the sign-in entry screen. If the background player is already playing, or the
 * "signedIn" preference is set, it goes straight to PlayerActivity and shows no form. Otherwise it
 * shows email and password fields. The entered values are checked only for being non-empty, then
 * handed to Splash with caller "sign_in", and Splash performs the request. Skip hands off with
 * caller "listen_now", and Sign Up opens the site in a browser. ExecuteSignIn is a GET-based login
 * task that stores the user id and opens the player on success.
 */
package com.vs2.music906;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vs2.music906.object.PreferenceData;
import com.vs2.music906.service.BackgroudService;
import com.vs2.music906.utility.JSONParser;
import com.vs2.music906.utility.Logcat;
import com.vs2.music906.utility.Utility;

import org.json.JSONObject;

public class SignInActivity extends Activity {

	private static final String tag = SignInActivity.class.getSimpleName();
	private EditText editEmail, editPassword;
	private Button buttonSignIn, txtSignup;
	private TextView textForgotPassword, textRegister;
	private LinearLayout text_skip_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This check runs before super.onCreate. finish() only marks the activity, so the
		// isFinishing check below is what stops the rest of onCreate from running.
		if (BackgroudService.player != null && BackgroudService.player.isPlaying()) {
			Intent intent = new Intent(SignInActivity.this, PlayerActivity.class);
			startActivity(intent);
			finish();
		}

		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return; // the player is open already
		}
		if (!PreferenceData.getBoolPref("signedIn", SignInActivity.this)) {
			setContentView(R.layout.activity_sign_in);
			initGlobal();
		} else {
			startPlayer();
		}
	}

	private void startPlayer() {
		Intent intentPlayer = new Intent(SignInActivity.this, PlayerActivity.class);
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the player cannot return
		// to this screen.
		intentPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentPlayer);
		finish();
	}

	private void initGlobal() {
		editEmail = (EditText) findViewById(R.id.edit_email);
		editPassword = (EditText) findViewById(R.id.edit_password);

		buttonSignIn = (Button) findViewById(R.id.button_login);
		txtSignup = (Button) findViewById(R.id.text_signup);
		txtSignup.setText(Html.fromHtml("<font> Sign Up </font> <br>\n" + "<small>(Optional) </small>"));

		text_skip_login = (LinearLayout) findViewById(R.id.lin_skip_login);

		txtSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://radio-station.example/"));
				startActivity(browserIntent);
			}
		});

		text_skip_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignInActivity.this, Splash.class);
				intent.putExtra("caller", "listen_now");
				startActivity(intent);
				finish();

			}
		});

		buttonSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the network check is done here; the actual login request is made by Splash
				// after this activity finishes.
				if (inputsValid()) {
					String url = "http://radio-station.example/login_action_forIos.php?username=" + Uri.encode(editEmail.getText().toString().trim());

					Logcat.e(tag, url);
					if (Utility.isOnline(SignInActivity.this)) {
						Intent intent = new Intent(SignInActivity.this, Splash.class);
						intent.putExtra("caller", "sign_in");
						intent.putExtra("email", editEmail.getText().toString().trim());
						// The password is passed untrimmed, although inputsValid trims it when
						// testing for emptiness, so "  " fails validation but " a " is sent as is.
						intent.putExtra("password", editPassword.getText().toString());
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(SignInActivity.this, R.string.network_not_available, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	private boolean inputsValid() {
		// Both fields are checked even after the first fails, so both error markers can show at
		// once; a field that passes has its earlier error cleared.
		boolean valid = true;

		if (editEmail.getText().toString().trim().length() == 0) {
			valid = false;
			editEmail.setError(getString(R.string.required));
		} else {
			editEmail.setError(null);
		}

		if (editPassword.getText().toString().trim().length() == 0) {
			editPassword.setError(getString(R.string.required));
			valid = false;
		} else {
			editPassword.setError(null);
		}
		return valid;
	}

	/**
	 * Expects three params: the URL at index 0, the username at 1 and the password at 2. The URL
	 * alone is fetched, and the other two are only kept in fields.
	 */
	class ExecuteSignIn extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog pd;
		String username, password;

		@Override
		protected void onPreExecute() {
			if (pd == null)
				pd = new ProgressDialog(SignInActivity.this);

			pd.setMessage("Processing, Please wait...");
			pd.setCancelable(false);
			pd.show();

			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			username = params[1];
			password = params[2];
			JSONObject object = null;

			try {
				object = jParser.getJSONFromUrl(params[0]);
			} catch (Exception e) {

			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if (pd != null)
					pd.dismiss();

				if (result != null) {
					// A reply without a non-null "result" key falls through silently, with no
					// toast and no navigation. Only the exact string "success" signs in.
					if (result.has("result") && !result.isNull("result")) {
						String resultString = result.getString("result");
						Logcat.e(tag, "result : " + resultString);
						Logcat.e("LOGIN RESPONSE : ", "" + result.toString());

						if (resultString.equals("success")) {
							// Sign-in state and user id are stored before the service starts, so a
							// later onCreate skips the form. A missing "id" throws and is logged
							// by the catch below.
							PreferenceData.setBoolPref("signedIn", SignInActivity.this, true);
							Log.e("ID", "" + result.getString("id"));
							PreferenceData.setStringUserId("userId", SignInActivity.this, result.getString("id"));
							Intent intent = new Intent(SignInActivity.this, BackgroudService.class);
							startService(intent);
							BackgroudService.initializePlayer();
							startPlayer();
						} else {
							Toast.makeText(SignInActivity.this, R.string.signin_failed, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(SignInActivity.this, R.string.signin_failed, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Logcat.e(tag, "SignIn Error : " + e.toString());
			}
			super.onPostExecute(result);
		}
	}
}
