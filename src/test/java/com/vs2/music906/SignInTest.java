/*
 * Covers sign-in and the splash routing that follows it, plus the player screen and how an
 * incoming call affects it. signIn fills in and submits SignInActivity and returns the intent it
 * started; tests then feed that intent to a fresh Splash, which goes on to either PlayerActivity
 * or SignInActivity, awaited through next. Results are read from shared preferences, the latest
 * toast, and the intents and services the shadows recorded. Each test starts the backend and
 * clears the static BackgroudService.player first.
 */
package com.vs2.music906;

import static com.vs2.music906.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.vs2.music906.object.PreferenceData;
import com.vs2.music906.service.BackgroudService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SignInTest {
    /**
     * Application context, used for preferences and string resources.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        BackgroudService.player = null;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns null when the activity starts nothing, as when offline; the caller extra on the
     * returned intent tells Splash which path led there.
     */
    private Intent signIn(String email, String password) {
        Activity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Splash starts its next activity only after background work, so this polls with peek, which
     * leaves the intent queued, and only then takes it with get.
     */
    private Intent next(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signInReachesThePlayerWithTheUserStored() throws Exception {
        // With valid credentials, Splash goes to PlayerActivity, stores signedIn, the user id "7"
        // and the email, and starts BackgroudService.
        Intent splash = signIn("dj@906music.example", "secret");
        assertEquals("sign_in", splash.getStringExtra("caller"));
        Activity activity = Robolectric.buildActivity(Splash.class, splash).setup().get();

        assertEquals(PlayerActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(PreferenceData.getBoolPref("signedIn", app));
        assertEquals("7", PreferenceData.getStringUserId("userId", app));
        assertEquals("dj@906music.example", app.getSharedPreferences("music906_user", 0).getString("user_email", null));
        assertEquals(BackgroudService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void failedSignInGoesBackToSignIn() throws Exception {
        // A wrong password and an unreachable server end the same way: back to SignInActivity with
        // the signin_failed toast, and signedIn stays false.
        Activity activity = Robolectric.buildActivity(Splash.class, signIn("dj@906music.example", "wrong")).setup().get();

        assertEquals(SignInActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(app.getString(R.string.signin_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceData.getBoolPref("signedIn", app));

        // the server can't be reached
        Intent splash = signIn("dj@906music.example", "secret");
        // Clearing toasts keeps the first case's toast from satisfying the second assertion.
        ShadowToast.reset();
        // The backend is taken down after the form is submitted but before Splash is built, so the
        // failure comes at Splash's step.
        TestSupport.backendDown();
        activity = Robolectric.buildActivity(Splash.class, splash).setup().get();
        assertEquals(SignInActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(app.getString(R.string.signin_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsTheNetworkToast() {
        // With no active network, the form starts nothing and shows the network toast.
        TestSupport.offline();
        assertNull(signIn("dj@906music.example", "secret"));
        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordShowsRequired() {
        Activity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_email)).setText("dj@906music.example");
        activity.findViewById(R.id.button_login).performClick();
        assertEquals("Required", ((EditText) activity.findViewById(R.id.edit_password)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.edit_email)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void skipLoginListensNow() throws Exception {
        Activity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.findViewById(R.id.lin_skip_login).performClick();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals("listen_now", splash.getStringExtra("caller"));

        Activity splashActivity = Robolectric.buildActivity(Splash.class, splash).setup().get();
        assertEquals(PlayerActivity.class.getName(), next(splashActivity).getComponent().getClassName());
    }

    @Test
    public void signedInStartSkipsTheForm() {
        PreferenceData.setBoolPref("signedIn", app, true);
        Activity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.findViewById(R.id.button_login));
    }

    @Test
    public void playerPlaysAndPausesTheStation() throws Exception {
        Activity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        waitFor(() -> BackgroudService.player.isPlaying());
        Button play = (Button) activity.findViewById(R.id.btn_play);

        play.performClick();
        assertFalse(BackgroudService.player.isPlaying());
        assertEquals("Play", play.getText().toString());
        play.performClick();
        assertTrue(BackgroudService.player.isPlaying());

        activity.findViewById(R.id.btn_menu).performClick();
        assertEquals(HomeActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomingCallStopsTheMusicOfTheMenu() throws Exception {
        // The service, the player and the home screen are all brought up; a ringing call on the
        // telephony shadow must then stop the shared player.
        Robolectric.buildService(BackgroudService.class).create();
        Robolectric.buildActivity(PlayerActivity.class).setup();
        waitFor(() -> BackgroudService.player.isPlaying());
        Robolectric.buildActivity(HomeActivity1.class).setup();

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "906");
        waitFor(() -> !BackgroudService.player.isPlaying());
    }
}
