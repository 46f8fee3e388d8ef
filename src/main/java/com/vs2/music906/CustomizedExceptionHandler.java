/*
 * Appends the stack trace of any uncaught exception to 906music_crash.txt in the given directory.
 * It then passes the exception to the handler that was the default when this object was built. A
 * failed write is only logged, so the handoff still happens.
 */
package com.vs2.music906;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final String localPath;

    public CustomizedExceptionHandler(String localPath) {
        this.localPath = localPath;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Player sets a new one on each start: keep the chain one deep
        if (previous instanceof CustomizedExceptionHandler) {
            previous = ((CustomizedExceptionHandler) previous).defaultHandler;
        }
        this.defaultHandler = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            // The second argument true opens the file in append mode, so traces from successive
            // crashes pile up in one file.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(localPath, "906music_crash.txt"), true));
            e.printStackTrace(writer);
            writer.close();
        } catch (Exception ex) {
            Log.e("CustomizedException", "could not write the crash log: " + ex);
        }
        // If there was no earlier default handler, the exception stops here once it has been
        // written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
