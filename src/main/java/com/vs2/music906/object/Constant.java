/*
 * Holds app-wide settings as instance fields, so callers create a new Constant to read them. These
 * are the two songs' file names, display names and store product ids, stored as parallel arrays
 * indexed by song id, plus the download folder, the server URL and the stream URL. The class also
 * hashes text to hex MD5 and appends lines to a log file.
 */
package com.vs2.music906.object;

import android.os.Environment;

import com.vs2.music906.model.Music906;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Constant {
    /**
     * Parallel arrays: index i describes the same song in each one, and DownloadFile uses its id
     * to index filenameArray.
     */
    public String[] filenameArray = {"906ixTape", "Billionaire"};
    public String[] filenameAliasArray = {"906ixTape - Various", "Billionaire - Yanni Flawless"};
    public String[] productArray = {"com.vs2.music906.906ixtape", "com.vs2.music906.billionaire"};
    public int[] buyState = new int[2];
    public int[] playingState = new int[2];
    public Music906[] music906s = new Music906[2];
    public String downloadDir = "/906Music/";
    public String serverUrl = "http://media-portal.example/download.php";
    public String streamUrl = "http://radio-station.example/stream";

    /**
     * Each digest byte becomes two lowercase hex digits, which gives a 32-character string; if MD5
     * or UTF-8 is unavailable, the result is empty.
     */
    public String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        }
    }

    /**
     * Each call appends one line to log.txt in the 906Music folder on external storage, keeping
     * earlier lines; write errors are printed and then dropped.
     */
    public static void writeLogToFile(String text) {
        File dir = new File(Environment.getExternalStorageDirectory(), "906Music");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "log.txt"), true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
