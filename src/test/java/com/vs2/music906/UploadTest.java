/*
 * Tests song upload. StudioOpActivity collects the song details and an audio file and passes names
 * and paths to UploadDialogActivity, which sends the file to the backend's ftp folder and reports
 * the result by toast. The song helper builds files of a chosen size, so arrival can be compared
 * byte for byte and a large file leaves time to cancel mid-transfer. Outcomes are checked on the
 * progress bar, the toasts, whether the activity finishes and the files the backend stores.
 */
package com.vs2.music906;

import static com.vs2.music906.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UploadTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Writes 300 KiB of random bytes seeded with 9, the same on every run, then setLength
     * truncates or zero-pads to size: 1024 keeps the first 1024 random bytes, while 512 MiB adds
     * zeros after them. The file is deleted when the JVM exits.
     */
    private static File song(long size) throws Exception {
        File file = File.createTempFile("song", ".mp3");
        file.deleteOnExit();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            byte[] bytes = new byte[300 * 1024];
            new Random(9).nextBytes(bytes);
            out.write(bytes);
            out.setLength(size);
        }
        return file;
    }

    private static ProgressBar progress(Activity upload) {
        return (ProgressBar) upload.findViewById(R.id.progressBar);
    }

    @Test
    public void chosenSongGoesUpByFtp() throws Exception {
        Activity form = Robolectric.buildActivity(StudioOpActivity.class).setup().get();
        // Every text field gets the same value; the instagram extra checked below shows the form
        // copies it into the intent.
        int[] ids = {R.id.editArtistName, R.id.editSongTitle, R.id.editProducer, R.id.editLabel, R.id.editTwitter, R.id.editInstagram};
        for (int id : ids) ((EditText) form.findViewById(id)).setText("Upload Artist");
        File song = song(300 * 1024);
        form.findViewById(R.id.btnChooseFile).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals("audio/*", pick.getType());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertEquals(song.getName(), ((TextView) form.findViewById(R.id.tvFileName)).getText().toString());
        form.findViewById(R.id.btnUpload).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(UploadDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Upload Artist", intent.getStringExtra("instagram"));

        Activity upload = Robolectric.buildActivity(UploadDialogActivity.class, intent).setup().get();
        upload.findViewById(R.id.btnUpload).performClick();
        // Success also means progress at 100, identical bytes in the ftp folder (mismatch returns
        // -1 when no byte differs) and the file name in uploads.json.
        waitFor(() -> "uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, progress(upload).getProgress());
        File arrived = new File(TestSupport.state, "ftp/" + song.getName());
        assertEquals(-1L, Files.mismatch(song.toPath(), arrived.toPath()));
        assertTrue(TestSupport.stateFile("uploads.json").contains(song.getName()));
    }

    @Test
    public void noExtrasIsAProblem() {
        Robolectric.buildActivity(UploadDialogActivity.class).setup();
        assertEquals("Problem occured!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerEndsTheWait() throws Exception {
        // The backend stops after the screen is built, so the upload itself fails; it then closes
        // the progress dialog and finishes the activity.
        File song = song(1024);
        Intent intent = new Intent().putExtra("fileName", song.getName()).putExtra("filePath", song.getPath());
        Activity upload = Robolectric.buildActivity(UploadDialogActivity.class, intent).setup().get();
        TestSupport.backendDown();
        upload.findViewById(R.id.btnUpload).performClick();
        waitFor(() -> "Upload failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(upload.isFinishing());
    }

    @Test
    public void cancelAbortsTheUpload() throws Exception {
        // 512L << 20 is 512 MiB, large enough that the upload is still running when cancel is
        // tapped.
        File song = song(512L << 20);
        Intent intent = new Intent().putExtra("fileName", song.getName()).putExtra("filePath", song.getPath());
        Activity upload = Robolectric.buildActivity(UploadDialogActivity.class, intent).setup().get();
        upload.findViewById(R.id.btnUpload).performClick();
        // Polls on the test thread for up to 3000 × 10 ms (30 s) until progress leaves 0, so
        // cancel comes after some bytes have been sent.
        for (int i = 0; i < 3000 && progress(upload).getProgress() == 0; i++) Thread.sleep(10);
        assertTrue(progress(upload).getProgress() > 0);
        // Cancel finishes the activity at once; the aborted toast arrives later, and the received
        // file is shorter than the source.
        upload.findViewById(R.id.btnCancel).performClick();
        assertTrue(upload.isFinishing());
        waitFor(() -> "Upload aborted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(TestSupport.state, "ftp/" + song.getName()).length() < song.length());
    }
}
