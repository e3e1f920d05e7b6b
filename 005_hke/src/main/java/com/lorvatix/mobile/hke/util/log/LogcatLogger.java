/*
 * A LogDelegate singleton that writes to the Android log, putting a fixed prefix in front of each
 * method tag.
 */
package com.lorvatix.mobile.hke.util.log;

import android.util.Log;

/**
 * 基于android log的日志系统
 */
public class LogcatLogger implements LogDelegate {

    private static final LogcatLogger INSTANCE = new LogcatLogger();

    public static LogcatLogger getInstance() {
        return INSTANCE;
    }

    private LogcatLogger() {
    }

    private String tag = "unknown";
    private int level = Log.WARN;

    @Override
    public boolean isLoggable(int level) {
        // The level is fixed at WARN, so WARN and higher levels are accepted.
        return this.level <= level;
    }

    @Override
    public void log(String tag, String msg) {
        // Every message is printed at ERROR priority, whatever level was checked.
        printLog(Log.ERROR, tag, msg);
    }

    /**
     * 打印控制台消息
     */
    private void printLog(int level, String method, String content) {
        Log.println(level, tagged(method), content);
    }

    private String tagged(String method) {
        if (tag != null) {
            // For method "Foo" this gives the tag "unknown:Foo".
            return tag + ":" + method;
        }
        return method;
    }
}
