/*
 * Drives the mix-tape song dialog of HomeActivity1 under Robolectric. Each test opens the dialog
 * from the sixth row of the home list and then buys, declines or plays a song through the chain of
 * dialogs that the Buy button raises. Helpers pick a song by touch, walk through the terms,
 * sponsor-code and confirmation dialogs, and answer or await alerts by their message text. Network
 * work runs for real against the backend that TestSupport.setUp starts, so each outcome is awaited
 * with waitFor until a toast, an alert or a stored state file shows it.
 */
package com.vs2.music906;

import static com.vs2.music906.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.vs2.billing.stub.PlayBilling;
import com.vs2.music906.service.BackgroudService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class MixTapesTest {
    /**
     * Activity under test, rebuilt in every setUp.
     */
    private HomeActivity1 home;
    /**
     * Song dialog shown from the home list; openMixTapes reassigns it, so after a reopen it refers
     * to the new dialog.
     */
    private Dialog songs;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built, because it sets the state directory the
        // assertions read and registers the stream URL as playable media.
        TestSupport.setUp();
        // The player is a static field shared across tests, so clearing it keeps a player left by
        // an earlier test from passing the isPlaying waits.
        BackgroudService.player = null;
        home = Robolectric.buildActivity(HomeActivity1.class).setup().get();
        openMixTapes();
    }

    private void openMixTapes() {
        // Adapter position 5, the sixth row, opens the mix tapes. Scrolling first makes the
        // RecyclerView lay out a view holder there; without one, findViewHolderForAdapterPosition
        // would return null.
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recyclerView);
        rows.scrollToPosition(5);
        // Idling runs the scroll and layout pass before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The click shows the song dialog, taken as the latest dialog; the following idle runs any
        // work it posted while showing, such as laying out its list rows.
        songs = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickSong(int position) {
        ListView list = (ListView) songs.findViewById(R.id.list_songs);
        // Selection is driven by a raw ACTION_DOWN on the row view, not performClick; position is
        // a child index, so it counts only rows currently laid out.
        long now = SystemClock.uptimeMillis();
        list.getChildAt(position).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looked up on every call because songs changes after openMixTapes; as the tests show, the
     * same button reads Buy, pauses or resumes playback, or reads Play, depending on the song's
     * state.
     */
    private Button buy() {
        return (Button) songs.findViewById(R.id.btn_buy);
    }

    /** T&C ticked, Buy, "No Thanks" to the sponsor code, then Ok to "Buy Music?". */
    private void buyWithoutSponsorCode() {
        ((CheckBox) songs.findViewById(R.id.chk_tc)).setChecked(true);
        // Ticking the terms box first keeps the flow past the warning that
        // buyWithoutTermsShowsTheWarning checks.
        buy().performClick();
        // The sponsor-code dialog's cancel button is the No Thanks choice, which leads on to the
        // Buy Music? alert.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        answer("Buy Music?", DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Checks the message before clicking, so a test fails at the step where the dialog order
     * differs instead of pressing a button on the wrong alert.
     */
    private void answer(String message, int button) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(button).performClick();
    }

    /**
     * Unlike answer, this polls, because the alert appears only after background work.
     * String.valueOf turns a null message into "null", so the comparison simply fails while no
     * message exists.
     */
    private void awaitAlert(String message) throws Exception {
        waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert.isShowing() && message.equals(String.valueOf(shadowOf(alert).getMessage()));
        });
    }

    @Test
    public void buyWithoutTermsShowsTheWarning() {
        // Before any purchase the button reads Buy; with the terms box unticked, the click shows
        // the warning and the song dialog stays open.
        assertEquals("Buy", buy().getText().toString());
        buy().performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please agree with our Terms and Conditions.", shadowOf(alert).getMessage().toString());
        assertTrue(songs.isShowing());
    }

    @Test
    public void unpaidPurchaseLeavesTheSongUnbought() throws Exception {
        // No purchase is recorded in the billing helper, so the flow ends with the not-completed
        // toast; song 0 keeps buyState 0 and no file appears on external storage.
        buyWithoutSponsorCode();
        waitFor(() -> "Purchase not completed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, home.constants.buyState[0]);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "906Music/906ixTape.mp3").exists());
    }

    @Test
    public void songTheServerLacksIsComingSoon() throws Exception {
        // Row 1 is the song the server lacks, so the flow ends in the coming-soon alert and its
        // buyState stays 0.
        pickSong(1);
        buyWithoutSponsorCode();
        awaitAlert(home.getString(R.string.coming_soon));
        assertEquals(0, home.constants.buyState[1]);
    }

    @Test
    public void paidSongIsBoughtDownloadedPlayedAndStopped() throws Exception {
        // Marks the first product as purchased, so this flow completes, unlike the unpaid case.
        PlayBilling.setPurchased(home, home.constants.productArray[0]);
        String path = Environment.getExternalStorageDirectory() + "/906Music/906ixTape.mp3";
        // Registers the download path as playable media, 180000 ms long, so the player can be
        // prepared on the downloaded file later.
        TestSupport.playable(path);

        ((CheckBox) songs.findViewById(R.id.chk_tc)).setChecked(true);
        buy().performClick();
        // Here the sponsor-code dialog's done button is taken instead of No Thanks; it leads to an
        // email dialog whose address is later checked in emails.json.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.et_email)).setText("fan@906music.example");
        email.findViewById(R.id.btn_done).performClick();
        answer("Buy Music?", DialogInterface.BUTTON_POSITIVE);

        awaitAlert("Purchase Completed! Do you want to download?");
        assertEquals(home.getString(R.string.purchase_completed), ShadowToast.getTextOfLatestToast());
        // The exact JSON fragment is matched, so key order and quoting in emails.json matter.
        waitFor(() -> TestSupport.stateFile("emails.json")
                .contains("{\"email\":\"fan@906music.example\",\"downloaded\":\"906 Music Various 906ixTape\",\"bool\":\"1\"}"));
        answer("Purchase Completed! Do you want to download?", DialogInterface.BUTTON_POSITIVE);

        awaitAlert("Play Downloaded Music?");
        // Once the download is done, buyState[0] becomes 1 and the external file matches the
        // backend's copy byte for byte.
        assertEquals(1, home.constants.buyState[0]);
        assertArrayEquals(Files.readAllBytes(new File(TestSupport.state, "songs/906ixTape.mp3").toPath()),
                Files.readAllBytes(new File(path).toPath()));
        answer("Play Downloaded Music?", DialogInterface.BUTTON_POSITIVE);
        // Playback starts asynchronously, so the static player is polled; its data source must be
        // the downloaded file's path.
        waitFor(() -> BackgroudService.player != null && BackgroudService.player.isPlaying());
        MediaPlayer playing = BackgroudService.player;
        assertEquals(DataSource.toDataSource(path), shadowOf(playing).getDataSource());

        // the song's own button in the dialog pauses and resumes it, Cancel stops it
        buy().performClick();
        assertFalse(playing.isPlaying());
        buy().performClick();
        assertTrue(playing.isPlaying());

        // Cancel takes the player to Robolectric's END state and dismisses the dialog.
        songs.findViewById(R.id.btn_cancel).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertFalse(songs.isShowing());

        // reopened, the downloaded song's Play button plays it afresh (the player runs inline: the dialog reads the
        // new player's duration at once, which Robolectric's player can't give before its data source is set)
        openMixTapes();
        assertEquals("Play", buy().getText().toString());
        // From here on, AsyncTasks run on the calling thread, so the new player exists and plays
        // as soon as performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        buy().performClick();
        assertTrue(BackgroudService.player.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(BackgroudService.player).getDataSource());
    }
}
