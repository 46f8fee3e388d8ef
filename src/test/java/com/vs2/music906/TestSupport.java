package com.vs2.music906;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.vs2.music906.object.Constant;
import com.vs2.stub.StubBackend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Brings up the stub backend, registers the station stream with the device's player, and waits. */
public class TestSupport {
    public static File state;

    public static void setUp() throws Exception {
        // Called on every setUp, so a backend stopped by backendDown runs again for the next test;
        // returns the backend's state directory.
        state = StubBackend.ensureRunning();
        playable(new Constant().streamUrl);
    }

    public static void playable(String url) {
        // 180000 ms is a three-minute duration; the 0 is the preparation delay, so preparing
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Stops the stub backend, as when the servers can't be reached; the next setUp starts it afresh. */
    public static void backendDown() {
        // Stops every child process of the test JVM, and joins each one so that no later request
        // can still reach it.
        ProcessHandle.current().children().forEach(p -> {
            p.destroy();
            p.onExit().join();
        });
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, its clock included, until the condition holds (AsyncTasks and HTTP run for real). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds: 30 s of looper time and at least 6 s of real time before failing.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            // The real sleep gives background threads time to move between looper rounds.
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    public static String stateFile(String name) throws Exception {
        return new String(Files.readAllBytes(new File(state, name).toPath()), StandardCharsets.UTF_8);
    }
}
