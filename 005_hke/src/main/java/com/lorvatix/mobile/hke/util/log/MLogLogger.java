/*
 * A LogDelegate that writes through MLog to a file in the app's files directory. The single
 * instance is created on the first getInstance call, and its constructor runs MLog.init. Contexts
 * passed on later calls are ignored.
 */
package com.lorvatix.mobile.hke.util.log;

import android.content.Context;
import android.util.Log;

import com.lorvatix.mobile.log.MLog;

/**
 * 基于MLog的日志系统
 */
public class MLogLogger implements LogDelegate {

    private static MLogLogger instance;

    public static MLogLogger getInstance(Context context) {
        if (instance == null) {
            instance = new MLogLogger(context);
        }
        return instance;
    }

    private String tag = "SIPINPUT";
    private int level = Log.ERROR;

    private MLogLogger(Context context) {
        String logDir = context.getFilesDir() + "/cfcalog.log";
        // Passes MLog the log file path and the limit 100 * 1024.
        MLog.init(logDir, 100 * 1024);
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean isLoggable(int level) {
        // The level is fixed at ERROR, so only ERROR and higher pass.
        return level >= getLevel();
    }

    @Override
    public void log(String method, String message) {
        printLog(Log.ERROR, method, message);
    }

    /**
     * 打印控制台消息
     */
    private void printLog(int level, String method, String content) {
        // log always passes ERROR, so its messages go to traceError.
        if (level >= Log.ERROR) {
            MLog.traceError(tagged(method) + content);
        } else {
            MLog.traceInfo(tagged(method) + content);
        }
    }

    private String tagged(String method) {
        if (tag != null) {
            // The bracketed tag is joined to the message with no separator, giving
            // "[SIPINPUT:Foo]message".
            return "[" + tag + ":" + method + "]";
        }
        return "[" + method + "]";
    }
}
