/*
 * Process-wide uncaught-exception handler that rebuilds the crash trace as text, places a short
 * head (up to three segments taken from the first cause, or from the top of the trace) in front of
 * it, and passes the result to ExceptionManager for storage and reporting. The process then exits.
 * init must give it a Context before a crash occurs, or a null context is passed on.
 */
package com.fennelin.users.analysis.exception;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class GlobalHandler implements Thread.UncaughtExceptionHandler {
    private Context context = null;

    private static GlobalHandler myCrashHandler;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * create two.
     */
    public synchronized static GlobalHandler getInstance() {
        if (myCrashHandler != null) {
            return myCrashHandler;
        } else {
            myCrashHandler = new GlobalHandler();
            return myCrashHandler;
        }
    }

    public void init(Context context) {
        this.context = context;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String errorinfo = getErrorInfo(ex);
        // Without a cause, the head is taken from the top of the trace
        int causeIndex = errorinfo.indexOf("Caused by:");
        // Splits on newline-tab, the separator before each "at" frame. For "Caused by: X: m\n\tat
        // a\n\tat b\n\tat c", the head becomes "Caused by: X: m\n\t" + "at a\n\t" + "at b\n\t".
        String[] ss = errorinfo.substring(causeIndex < 0 ? 0 : causeIndex).split("\n\t");
        String headstring = "";
        for (int i = 0; i < 3 && i < ss.length; i++) {
            headstring += ss[i] + "\n\t";
        }
        String newErrorInfoString = headstring + errorinfo;

        // The new Exception takes the crashing throwable's own frames, so the stored stack shows
        // where the crash happened, not this handler.
        Exception excp = new Exception("uncaughtException:" + newErrorInfoString);
        excp.setStackTrace(ex.getStackTrace());
        new ExceptionManager().saveException(context, getClass(), excp);
        // Ends the process with status 1 straight after saving, without handing over to any other
        // handler.
        System.exit(1);
    }

    private String getErrorInfo(Throwable t) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        t.printStackTrace(pw);
        pw.close();
        String error = writer.toString();
        return error;
    }
}
