/*
 * Robolectric tests for the news, videos, events and video player screens, with the backend's data
 * read from TestSupport's state files. Each test starts from TestSupport.setUp with
 * BackgroudService.player set to null, because that static player is shared across tests. Lists
 * filled by background tasks are awaited with waitFor on their child counts before their rows are
 * read. The saved default uncaught exception handler is put back after each test because Player
 * installs its own, and the last test calls CustomizedExceptionHandler directly.
 */
package com.vs2.music906;

import static com.vs2.music906.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vs2.music906.object.Constant;
import com.vs2.music906.service.BackgroudService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MediaScreensTest {
    private static final String STREAM = new Constant().streamUrl;
    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        BackgroudService.player = null;
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler); // Player installs its own
    }

    /**
     * Reads the trimmed text of the view with the given id from every child row, in order.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString().trim());
        }
        return texts;
    }

    /**
     * Builds a Player intent for video1 with the given id and like count, using the app's own
     * station URL as the music extra.
     */
    private static Intent videoIntent(String id, String like) {
        return new Intent().putExtra("video", "http://media-portal.example/upload_videos/video1.mp4")
                .putExtra("music", STREAM).putExtra("id", id).putExtra("like", like);
    }

    @Test
    public void newsRowsShowTheBackendsTitles() throws Exception {
        Activity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.newsList);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("906 Music launches its new mixtape", "Studio bookings now open"),
                texts(list, R.id.news_title));
    }

    @Test
    public void playingAVideoOpensPlayerWithItsExtras() throws Exception {
        // likes.json briefly gets three likes for video 2 alone, so the row for id "2" carries the
        // count "3": the key "2" holds the entries a, b and c. The saved text is written back once
        // the list has loaded.
        String likes = TestSupport.stateFile("likes.json");
        Files.write(new File(TestSupport.state, "likes.json").toPath(),
                "{\"2\": [\"a\", \"b\", \"c\"]}".getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(VideosOpActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.videoList);
        waitFor(() -> list.getChildCount() == 2);
        Files.write(new File(TestSupport.state, "likes.json").toPath(), likes.getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("Night Drive", "Block Party"), texts(list, R.id.video_title));
        assertEquals(Arrays.asList("DJ 906", "MC Nine"), texts(list, R.id.artist_name));

        // Taps the second row's button, so the intent must carry video2's link and the id "2".
        list.getChildAt(1).findViewById(R.id.video_btn).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        assertEquals("http://media-portal.example/upload_videos/video2.mp4", player.getStringExtra("video"));
        assertEquals(STREAM, player.getStringExtra("music"));
        assertEquals("2", player.getStringExtra("id"));
        assertEquals("3", player.getStringExtra("like"));
    }

    @Test
    public void likeThenLikeAgainCountsUpThenBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Player.class, videoIntent("1", "4")).setup().get();
        TextView likes = (TextView) activity.findViewById(R.id.likes);
        assertEquals("4", likes.getText().toString());

        activity.findViewById(R.id.like_btn).performClick();
        waitFor(() -> "5".equals(likes.getText().toString()));
        assertTrue(TestSupport.stateFile("likes.json").contains("\"1\":[\""));
        activity.findViewById(R.id.like_btn).performClick();
        waitFor(() -> "4".equals(likes.getText().toString()));
        assertTrue(TestSupport.stateFile("likes.json").contains("\"1\":[]"));
    }

    @Test
    public void bufferingEndsWhenTheVideoCannotPlay() {
        Robolectric.buildActivity(Player.class, new Intent()).setup();
        assertEquals("Error connecting", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity activity = Robolectric.buildActivity(Player.class, videoIntent("1", "0")).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Calls the VideoView's error listener directly to simulate a playback failure.
        shadowOf((VideoView) activity.findViewById(R.id.videoView)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingThePlayerRestartsTheStation() throws Exception {
        // The station plays first. Opening Player must leave it not playing, and closing Player
        // must start it again; that restart is awaited with waitFor.
        assertTrue(BackgroudService.playStream(STREAM));
        Activity activity = Robolectric.buildActivity(Player.class, videoIntent("1", "0")).setup().get();
        assertFalse(BackgroudService.player.isPlaying());

        activity.findViewById(R.id.close).performClick();
        waitFor(() -> BackgroudService.player.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventBannersShowAndATapOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);

        HashSet<String> opened = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            pager.getChildAt(i).findViewById(R.id.imgBanner).performClick();
            Intent browse = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            opened.add(browse.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList("http://media-portal.example/events/1",
                "http://media-portal.example/events/2")), opened);
    }

    @Test
    public void crashHandlerLogsTheTraceAndAlwaysHandsItOn() throws Exception {
        List<Throwable> handed = new ArrayList<>();
        // Records each exception that is passed on, instead of letting it end the test run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        File dir = Files.createTempDirectory("crash").toFile();
        RuntimeException boom = new RuntimeException("boom 906");
        new CustomizedExceptionHandler(dir.getPath()).uncaughtException(Thread.currentThread(), boom);
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("boom 906") && log.contains("at " + getClass().getName()));

        RuntimeException lost = new RuntimeException("no dir");
        new CustomizedExceptionHandler(new File(dir, "missing").getPath()).uncaughtException(Thread.currentThread(), lost);
        assertEquals(Arrays.asList(boom, lost), handed);
    }
}
