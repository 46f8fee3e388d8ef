/*
 * Robolectric tests for the home screen HomeActivity1, run under AppTestRunner and prepared by
 * TestSupport.setUp. They drive the menu list, the bottom bar, the drawer header and the share
 * dialog with real clicks, then check the intents started and the dialogs and snackbars shown.
 * Work that finishes on other threads, such as the version check over the Retrofit OkHttp client,
 * is awaited with TestSupport.waitFor, and the main looper is then idled so callbacks posted to it
 * run before the asserts. One test rewrites apk_version.json in TestSupport.state and restores it
 * in a finally block.
 */
package com.vs2.music906;

import static com.vs2.music906.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vs2.Music906App;
import com.vs2.music906.componenets.SongsDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * The store URI expected from both the rate button and the update dialog.
     */
    private static final String STORE = "market://details?id=com.vs2.music906";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Each call builds a fresh activity and takes it through its lifecycle until it is visible.
     */
    private static Activity home() {
        return Robolectric.buildActivity(HomeActivity1.class).setup().get();
    }

    /** Taps the menu row as the user does; the circular reveal runs before the click is handled. */
    private static void tap(Activity home, int row) {
        RecyclerView menu = home.findViewById(R.id.recyclerView);
        // Scrolls first because findViewHolderForAdapterPosition only finds rows that have been
        // laid out; idling the looper lets that layout pass and the reveal run.
        menu.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * The snackbar's text view only exists once the snackbar is shown, so the method waits for it
     * before reading.
     */
    private static String snackbar(Activity home) throws Exception {
        waitFor(() -> home.findViewById(R.id.snackbar_text) != null);
        return ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** The version check is done once its call has left OkHttp and its answer has been handed to the main thread. */
    private static void versionChecked() throws Exception {
        OkHttpClient http = (OkHttpClient) Music906App.getRetrofit().callFactory();
        waitFor(() -> http.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachMenuItemOpensItsScreen() throws Exception {
        Class<?>[] screens = {PlayerActivity.class, EventActivity.class, NewsListActivity.class,
                StudioOpActivity.class, VideosOpActivity.class};
        for (int row = 0; row < screens.length; row++) {
            Activity home = home();
            tap(home, row);
            // The start can come after the tap returns, so the test waits until an intent is
            // queued.
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(screens[row].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        Activity home = home();
        tap(home, 5);
        Dialog songs = ShadowDialog.getLatestDialog();
        assertTrue(songs instanceof SongsDialog && songs.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void offlineEachScreenItemShowsTheConnectionSnackbar() throws Exception {
        TestSupport.offline();
        for (int row = 0; row < 5; row++) {
            Activity home = home();
            tap(home, row);
            assertEquals("Check your internet connection.", snackbar(home));
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void newerServerVersionOffersTheStoreAndAnEqualOneDoesNot() throws Exception {
        Activity current = home();
        versionChecked();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        File version = new File(TestSupport.state, "apk_version.json");
        // The original bytes are kept so the finally block can restore the shared state file for
        // the other tests.
        byte[] original = Files.readAllBytes(version.toPath());
        Files.write(version.toPath(), "{\"result\":[{\"version\":\"2\"}]}".getBytes(StandardCharsets.UTF_8));
        try {
            Activity home = home();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(update.isShowing());
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(STORE, store.getDataString());
            assertTrue(home.isFinishing());
            assertFalse(current.isFinishing());
        } finally {
            Files.write(version.toPath(), original);
        }
    }

    @Test
    public void shareListsTheTextAppsAndSendsTheLinkToTheChosenOne() throws Exception {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(chat);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        // Implicit intents only resolve to activities whose filter includes CATEGORY_DEFAULT, so
        // the fake app needs it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(chat, filter);

        Activity home = home();
        home.findViewById(R.id.imgShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView apps = dialog.findViewById(R.id.share_service_app_lv);
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("com.example.chat", ((TextView) row.findViewById(R.id.share_app_name)).getText().toString());

        // performItemClick at position 0 triggers the list's item listener just as a tap would.
        apps.performItemClick(row, 0, 0);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chat, sent.getComponent());
        assertEquals("https://play.google.com/store/apps/details?id=com.vs2.music906", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bottomBarAndDrawerOpenTheirPages() throws Exception {
        Activity home = home();
        home.findViewById(R.id.imgRate).performClick();
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.imgContact).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The Terms link sits in the drawer header under the id logout_btn.
        TextView terms = drawer.getHeaderView(0).findViewById(R.id.logout_btn);
        assertEquals("Terms", terms.getText().toString());
        terms.performClick();
        assertEquals("http://www.music-label.example/terms/index.php?page=service",
                shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.imgProfile).performClick();
        assertEquals("Hold up, this Feature is coming soon", snackbar(home));
    }
}
