/*
 * Downloads one song from a URL into external storage as an AsyncTask; when isCheck is set, it
 * only checks that the URL answers with content. onPreExecute shows a cancellable progress dialog
 * and calls downloadPrepare. doInBackground returns null on success or a DOWNLOADERR value on
 * failure, and onPostExecute passes that to the listener as downloadComplete or downloadFailed.
 * Cancelling the dialog cancels the task, which then ends in onCancelled and downloadCancelled
 * instead. Every callback calls the listener, so it must not be null.
 */
package com.vs2.music906.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;

import com.vs2.music906.object.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends AsyncTask<String, Void, DownloadFile.DOWNLOADERR> {

    /**
     * Reasons a download can fail; a null result from doInBackground means success.
     */
    public enum DOWNLOADERR {
        NotAvailableSpace, FileEmpty, ConnectionFail, FileNotFound
    }

    public interface IDownloadStateListener {
        void downloadPrepare(int position, boolean isCheck);

        void downloadCancelled(int songId);

        void downloadComplete(int songId, boolean isCheck);

        void downloadFailed(DOWNLOADERR err);
    }

    private final Activity activity;
    /**
     * Index into Constant.filenameArray that names the saved file; it is also the value passed
     * back in each listener call.
     */
    private final int id;
    private final IDownloadStateListener listener;
    private final boolean isCheck;
    private ProgressDialog pd;

    public DownloadFile(Activity activity, int id, IDownloadStateListener listener, boolean isCheck) {
        this.activity = activity;
        this.id = id;
        this.listener = listener;
        this.isCheck = isCheck;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(activity);
        pd.setMessage(isCheck ? "Please wait..." : "Downloading, Please wait...");
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the task makes AsyncTask run onCancelled instead of onPostExecute.
                cancel(true);
            }
        });
        pd.show();
        listener.downloadPrepare(id, isCheck);
    }

    @Override
    protected DOWNLOADERR doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            int code = connection.getResponseCode();
            // A 404 is reported separately from every other code that is not 200.
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                return DOWNLOADERR.FileNotFound;
            } else if (code != HttpURLConnection.HTTP_OK) {
                return DOWNLOADERR.ConnectionFail;
            }
            // getContentLengthLong returns -1 when the length is unknown, so only an explicit zero
            // length counts as empty. An unknown length also passes the space check below, because
            // usable space is never below -1.
            long length = connection.getContentLengthLong();
            if (length == 0) {
                return DOWNLOADERR.FileEmpty;
            }
            // A check stops once the headers have arrived; the body is never read.
            if (isCheck) {
                connection.disconnect();
                return null;
            }
            File root = Environment.getExternalStorageDirectory();
            if (root.getUsableSpace() < length) {
                return DOWNLOADERR.NotAvailableSpace;
            }
            Constant constants = new Constant();
            // Example: id 1 gives the path <external root>/906Music/Billionaire.mp3.
            File file = new File(root.getPath() + constants.downloadDir + constants.filenameArray[id] + ".mp3");
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // isCancelled is tested before each read, so a cancel stops the copy within one 8
                // KB chunk.
                while (!isCancelled() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                file.delete(); // a part of the song would pass for all of it
                // Rethrown so the outer catch reports ConnectionFail.
                throw e;
            } finally {
                out.close();
                in.close();
            }
            return null;
        } catch (IOException e) {
            return DOWNLOADERR.ConnectionFail;
        }
    }

    @Override
    protected void onCancelled() {
        pd.dismiss();
        listener.downloadCancelled(id);
    }

    @Override
    protected void onPostExecute(DOWNLOADERR err) {
        pd.dismiss();
        if (err == null) {
            listener.downloadComplete(id, isCheck);
        } else {
            listener.downloadFailed(err);
        }
    }
}
