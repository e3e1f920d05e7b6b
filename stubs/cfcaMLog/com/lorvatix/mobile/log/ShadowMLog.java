/*
 * Stand-in for the native library cfcaMLog (libcfcaMLog.so), which the repository does not hold.
 * A Robolectric shadow of com.lorvatix.mobile.log.MLog: it keeps System.loadLibrary from running
 * and writes the log file in Java. init(path, maxSize) starts the log at that path; a line that
 * would take the file past maxSize bytes starts the file over. traceInfo and traceError append
 * one line each while logging is not closed by setMLogClose(true); fini ends the log.
 */
package com.lorvatix.mobile.log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(MLog.class)
public class ShadowMLog {
    private static File logFile;
    private static int maxSize;
    private static boolean closed;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init(String path, int size) {
        logFile = new File(path);
        maxSize = size;
    }

    @Implementation
    protected static void fini() {
        logFile = null;
    }

    @Implementation
    protected static void setMLogClose(boolean close) {
        closed = close;
    }

    @Implementation
    protected static void traceInfo(String msg) {
        write("INFO", msg);
    }

    @Implementation
    protected static void traceInfo(byte[] msg) {
        write("INFO", new String(msg, StandardCharsets.UTF_8));
    }

    @Implementation
    protected static void traceError(String msg) {
        write("ERROR", msg);
    }

    @Implementation
    protected static void traceError(byte[] msg) {
        write("ERROR", new String(msg, StandardCharsets.UTF_8));
    }

    @Resetter
    public static void reset() {
        logFile = null;
        closed = false;
    }

    private static void write(String level, String msg) {
        if (logFile == null || closed) {
            return;
        }
        String line = System.currentTimeMillis() + " " + level + " " + msg + "\n";
        boolean append = logFile.length() + line.getBytes(StandardCharsets.UTF_8).length <= maxSize;
        try (FileWriter out = new FileWriter(logFile, StandardCharsets.UTF_8, append)) {
            out.write(line);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write log " + logFile, e);
        }
    }
}
