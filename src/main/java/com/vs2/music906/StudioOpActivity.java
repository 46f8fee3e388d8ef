/*
 * Collects song details and an audio file from the user and hands both to UploadDialogActivity.
 * Choosing a file goes through ACTION_GET_CONTENT, and onActivityResult copies the picked content
 * into the app's cache folder. fileName and filePath are set only after the copy completes, so the
 * upload button only ever sees the path of a fully copied file. The upload click checks that the
 * artist name and song title are filled in and that a file was chosen, then passes the trimmed
 * texts and the file path as extras.
 */
package com.vs2.music906;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vs2.music906.helper.UIHelper;
import com.vs2.music906.utility.Logcat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StudioOpActivity extends AppCompatActivity {

    private static final String tag = StudioOpActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise this picker's result.
     */
    private static final int PICK_SONG = 1;
    private EditText editArtistName, editSongTitle, editProducer, editLabel, editTwitter, editInstagram;
    private TextView tvFileName;
    /**
     * Both stay null until a copy succeeds; a null filePath is what stops the upload.
     */
    private String fileName, filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_op);

        editArtistName = (EditText) findViewById(R.id.editArtistName);
        editSongTitle = (EditText) findViewById(R.id.editSongTitle);
        editProducer = (EditText) findViewById(R.id.editProducer);
        editLabel = (EditText) findViewById(R.id.editLabel);
        editTwitter = (EditText) findViewById(R.id.editTwitter);
        editInstagram = (EditText) findViewById(R.id.editInstagram);
        tvFileName = (TextView) findViewById(R.id.tvFileName);

        findViewById(R.id.btnBookStudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.fireIntent(StudioOpActivity.this, StudioBookActivity.class, true);
            }
        });

        findViewById(R.id.btnChooseFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, PICK_SONG);
            }
        });

        Button btnUpload = (Button) findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // inputsValid runs before the file check, so both required fields get their error
                // marks even when no file has been chosen yet.
                if (!inputsValid()) {
                    return;
                }
                if (filePath == null) {
                    Toast.makeText(StudioOpActivity.this, "Please choose a song.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(StudioOpActivity.this, UploadDialogActivity.class);
                intent.putExtra("fileName", fileName);
                intent.putExtra("filePath", filePath);
                intent.putExtra("artist_name", text(editArtistName));
                intent.putExtra("song_title", text(editSongTitle));
                intent.putExtra("producer", text(editProducer));
                intent.putExtra("label", text(editLabel));
                intent.putExtra("twitter", text(editTwitter));
                intent.putExtra("instagram", text(editInstagram));
                startActivity(intent);
            }
        });
    }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty in inputsValid.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Checks every required field instead of stopping at the first empty one, so all missing
     * fields are marked at once, and it clears the error on a field that is now filled. Example:
     * with the artist empty and the title filled, the artist gets the "required" error, the
     * title's old error is cleared, and the result is false.
     */
    private boolean inputsValid() {
        boolean valid = true;

        if (text(editArtistName).length() == 0) {
            valid = false;
            editArtistName.setError(getString(R.string.required));
        } else {
            editArtistName.setError(null);
        }

        if (text(editSongTitle).length() == 0) {
            valid = false;
            editSongTitle.setError(getString(R.string.required));
        } else {
            editSongTitle.setError(null);
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips cancelled picks, where resultCode is not RESULT_OK, and results that carry no
        // content URI.
        if (requestCode == PICK_SONG && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String name = displayName(uri);
            // A file with the same display name replaces an earlier copy in the cache folder,
            // because FileOutputStream opens the file without appending.
            File file = new File(getCacheDir(), name);
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks and writes only the count that was read, because the last
                // chunk is usually shorter than the buffer.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // These are set only after the whole loop has finished, so a failed copy leaves
                // the previous choice in place.
                fileName = name;
                filePath = file.getAbsolutePath();
                tvFileName.setText(name);
            } catch (IOException | RuntimeException e) {
                Logcat.e(tag, "Copy Error : " + e.toString());
                Toast.makeText(this, "Could not read the chosen file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the provider's DISPLAY_NAME first, then the URI's last path segment, then a fixed
     * default, and closes the cursor once it has been read. Example: a name of "a/b.mp3" becomes
     * "b.mp3".
     */
    private String displayName(Uri uri) {
        String name = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // keep only the last part, so the file stays inside the cache folder
        return new File(name == null ? "song.mp3" : name).getName();
    }
}
