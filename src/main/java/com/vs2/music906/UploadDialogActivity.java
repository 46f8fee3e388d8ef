/*
 * Uploads one audio file from the device to an FTP server over explicit TLS, shows its progress in
 * a dialog-styled window, and then reports the song details to an HTTP endpoint. onCreate reads
 * the file path and song metadata from the intent extras. The Upload click shows a wait dialog and
 * starts a worker thread running uploadFile. The MyTransferListener callbacks then dismiss that
 * dialog, update the progress bar and, on completion, turn the button into OK and start
 * SendFileName, which reads a JSON status and shows a toast. The FTP client, the wait dialog, the
 * byte counters and upload_done are shared between the UI thread and the upload thread.
 */
package com.vs2.music906;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vs2.music906.object.PreferenceData;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDialogActivity extends Activity implements View.OnClickListener {

    Button btnCancel, btnUpload;
    TextView tvSongName, tvCompleted;
    ProgressBar progressBar;
    /**
     * Set from the file length in started() and used as the divisor for the percentage in
     * transferred(); it is a double, so that division keeps fractions until the int cast.
     */
    double total_size;
    FTPClient client;
    File file;
    /**
     * Running byte count carried from one transferred() call to the next; it starts at zero once
     * for each activity instance.
     */
    int pre_bytes_transferred = 0;
    int total_bytes_transferred;
    /**
     * Stays 0 until completed() sets it to 1 on the UI thread; after that the Upload button only
     * closes the activity.
     */
    int upload_done = 0;
    String fileName, filePath;


    /**
     * userId is filled only in completed(), and only for a signed-in user; otherwise it stays null
     * and is sent as the text "null".
     */
    String artistName, songTitle, producer, label, twitter, instagram, userId;

    /**
     * Wait dialog created on the Upload click and dismissed either by started() or by the error
     * path in uploadFile.
     */
    ProgressDialog dialog;

    Thread thread;


    /**
     * The host can be overridden with a system property; the port, 21, is fixed in uploadFile.
     */
    static final String FTP_HOST = System.getProperty("music906.ftp.host", "203.0.113.10");

    /**
     * FTP USERNAME.
     */
    static final String FTP_USER = "FTP_USER_PLACEHOLDER";

    /**
     * FTP PASSWORD.
     */
    static final String FTP_PASS = "FTP_PASSWORD_PLACEHOLDER";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload);
        // Stops an outside touch from closing the window while an upload is running.
        setFinishOnTouchOutside(false);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvSongName = (TextView) findViewById(R.id.tvSongName);
        tvCompleted = (TextView) findViewById(R.id.tvCompleted);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnUpload = (Button) findViewById(R.id.btnUpload);

        btnUpload.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Without extras, file and the metadata stay null and only a toast is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString("fileName");
            tvSongName.setText(fileName);

            filePath = bundle.getString("filePath");
            artistName = bundle.getString("artist_name");
            songTitle = bundle.getString("song_title");
            producer = bundle.getString("producer");
            label = bundle.getString("label");
            twitter = bundle.getString("twitter");
            instagram = bundle.getString("instagram");


            // Only a File handle is created here; its length is read later in started().
            file = new File(filePath);
            Log.e("FILEPATH", filePath);
        } else {
            Toast.makeText(this, "Problem occured!", Toast.LENGTH_LONG).show();

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                Log.e("Cancel Click", "disconnect");

                // client is null until the first Upload click, so Cancel before that just closes
                // the window.
                if (client != null) {
                    // network calls, so not on the UI thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The running transfer is stopped before logout and disconnect are
                                // sent on the same connection.
                                client.abortCurrentDataTransfer(true);
                                client.logout();
                                client.disconnect(true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (FTPIllegalReplyException e) {
                                e.printStackTrace();
                            } catch (FTPException e) {
                                e.printStackTrace();
                            } catch (RuntimeException e) { // closed already, the upload having ended
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }


                // Called at once, without waiting for the disconnect thread to finish.
                finish();
                break;

            case R.id.btnUpload:
                progressBar.setVisibility(View.VISIBLE);
                if (upload_done == 0) {
                    // Disabled so a second click cannot start another upload thread; completed()
                    // enables it again.
                    btnUpload.setEnabled(false);
                    btnUpload.setBackgroundColor(Color.GRAY);
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile(file);
                        }
                    });

                    // onClick already runs on the UI thread, so this runnable runs right away and
                    // the dialog exists before started() tries to dismiss it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new ProgressDialog(UploadDialogActivity.this);
                            dialog.setMessage("Please wait...");
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                    thread.start();


                } else {
                    finish();
                }

                break;
        }

    }

    /**
     * Runs on the worker thread and blocks through connect, login and upload. client is assigned
     * first so that Cancel can reach it.
     */
    public void uploadFile(File file) {
        client = new FTPClient();

        try {
            // FTPES connects in plain text on port 21 and then upgrades the control connection to
            // TLS.
            client.setSecurity(FTPClient.SECURITY_FTPES);
            client.connect(FTP_HOST, 21);
            client.login(FTP_USER, FTP_PASS);
            // Binary mode sends the audio bytes unchanged.
            client.setType(FTPClient.TYPE_BINARY);
            Log.e("access", "access");
            // Blocks until the transfer ends; progress arrives through the listener callbacks in
            // the meantime.
            client.upload(file, new MyTransferListener());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", "" + e.toString());

            // failed before the transfer started (it dismisses the wait dialog)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is still showing only if the transfer never started, because
                    // started() dismisses it. Once the transfer has begun, the listener's failed()
                    // or aborted() reports the error instead, and this branch does nothing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        Toast.makeText(UploadDialogActivity.this, "Upload failed", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            });
        } finally {
            try {
                // Runs after success and failure alike; errors are ignored, for example when
                // Cancel has already disconnected.
                client.disconnect(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Joins the lines with no separator, so a reply of "{" and "\"status\":true}" on two lines
     * becomes one JSON string. On an IOException it returns whatever was read so far.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    // URL-encodes a query value; null is sent as the text "null"
    private static String encodeParam(String value) {
        try {
            // String.valueOf turns null into "null", and the encoder turns spaces into '+', so "My
            // Song" becomes "My+Song".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback: the value is sent unencoded.
            return String.valueOf(value);
        }
    }

    /**
     * Started from completed() on the UI thread; it sends the metadata as a GET query and shows a
     * toast based on the reply.
     */
    public class SendFileName extends AsyncTask<String, Void, String> {

        /**
         * Stays null unless the reply status is 200; onPostExecute reads this field rather than
         * its parameter.
         */
        String server_response;

        /**
         * This field hides the activity's dialog of the same name inside the task.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(UploadDialogActivity.this);
            dialog.setMessage("Please wait....");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {

            URL url;
            try {
                Log.e("url", strings[0]);

                url = new URL(strings[0]);

                //create the connection

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();


                //set the output to true
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                //set http get method
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();

                //check the status of the connection

                //if status 200, then reading the inputstream else return null from input stream.


                int responseCode = urlConnection.getResponseCode();
                // Any other status leaves server_response null, which leads to the generic error
                // toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    server_response = readStream(urlConnection.getInputStream());
                    Log.v("CatalogClient", server_response);

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return server_response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.e("SEND INFO RESPONSE", "" + server_response);

            dialog.dismiss();
            if (server_response != null) {
                try {
                    JSONObject response = new JSONObject(server_response);
                    // A missing "status" key throws a JSONException, which is caught below;
                    // Android's getString also turns a boolean true into "true", so both the
                    // boolean and the string form pass the check.
                    String status = response.getString("status");

                    if (status.trim().equalsIgnoreCase("true")) {
                        Toast.makeText(UploadDialogActivity.this, "uploaded successfully", Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(UploadDialogActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UploadDialogActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                }


            } else {

                Toast.makeText(UploadDialogActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class MyTransferListener implements FTPDataTransferListener {

        /**
         * Called on the upload thread when the data starts to flow; closes the wait dialog opened
         * by the Upload click.
         */
        public void started() {

            dialog.dismiss();

            Log.e("UPLOAD", "started");
            // The percentage is measured against the size of the local file.
            total_size = file.length();

            Log.e("Total size", "" + total_size);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext()
                            , " Upload Started ...", Toast.LENGTH_SHORT).show();


                }
            });


        }

        // Transfer is in progress
        public void transferred(int length) {

            Log.e("UPLOAD", "Transffered " + length);

            // length is the size of this chunk only, so it is added to the running total. With a
            // 2,000,000-byte file, a first chunk of 65,536 bytes gives a total of 65,536.
            total_bytes_transferred = pre_bytes_transferred + length;
            pre_bytes_transferred = total_bytes_transferred;
            Log.e("totalBytesTransferred: ", "" + total_bytes_transferred);


            // Continuing the example: 65,536 * 100.0 / 2,000,000 = 3.2768, which the cast
            // truncates to 3.
            int progress = (int) (total_bytes_transferred * 100.0 / total_size);


            progressBar.setProgress(progress);


        }

        // Transfer is completed

        public void completed() {

            Log.e("UPLOAD", "completed");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnUpload.setEnabled(true);
                    btnUpload.setBackgroundColor(getResources().getColor(R.color.button_background));
                    tvCompleted.setVisibility(View.VISIBLE);
                    btnUpload.setText("OK");
                    // From now on the button, relabelled OK, finishes the activity when clicked.
                    upload_done = 1;

                    // A signed-in user's id is read from preferences; otherwise userId stays null.
                    if (PreferenceData.getBoolPref("signedIn", UploadDialogActivity.this)) {
                        userId = PreferenceData.getStringUserId("userId", UploadDialogActivity.this);

                    }

                    String url = "https://www.music-uploads.example/saveemails/uploaddetails.php";

                    // Each value is URL-encoded so that '&' or '=' in a song title cannot split
                    // the query.
                    url = url + "?artist_name=" + encodeParam(artistName) + "&song_title=" + encodeParam(songTitle) + "&producer=" + encodeParam(producer) + "&label=" + encodeParam(label) + "&twitter=" + encodeParam(twitter) + "&instagram=" + encodeParam(instagram) + "&filename=" + encodeParam(fileName) + "&userid=" + encodeParam(userId);

                    url = url.replace(" ", "%20");
                    Log.e("SEND INFO URL", "" + url);

                    // execute is called on the UI thread, as AsyncTask requires.
                    new SendFileName().execute(url);


                }
            });


        }

        // Transfer was aborted
        public void aborted() {
            // Reached when a running transfer is stopped, for example by the abort in the Cancel
            // handler.
            Log.e("UPLOAD", "aborted");

            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UploadDialogActivity.this, "Upload aborted", Toast.LENGTH_LONG).show();
                                finish();

                            }
                        }
            );

            finish();
        }

        // Transfer failed
        public void failed() {
            // Reached when the transfer breaks after it has started; the wait dialog is already
            // gone, so the error path in uploadFile stays silent and this toast is the message the
            // user sees.
            Log.e("UPLOAD", "failed");
            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UploadDialogActivity.this, "Upload failed", Toast.LENGTH_LONG).show();
                                finish();

                            }
                        }
            );
            finish();
        }


    }
}
