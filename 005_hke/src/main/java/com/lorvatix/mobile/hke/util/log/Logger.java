/*
 * A static front end that forwards error messages to a replaceable LogDelegate, by default the
 * Logcat singleton. The delegate is asked first, so formatting is skipped when ERROR is not
 * loggable.
 */
package com.lorvatix.mobile.hke.util.log;

import android.util.Log;

import com.lorvatix.mobile.hke.util.Preconditions;

public class Logger {

    private static LogDelegate delegate = LogcatLogger.getInstance();

    public static void setDelegate(LogDelegate delegate) {
        // Rejecting null here keeps error from failing later on a null delegate.
        Preconditions.requireNonNull(delegate, "LoggingDelegate must not be null");
        Logger.delegate = delegate;
    }

    /**
     * 打印Error的日志记录
     */
    public static void error(Class<?> klass, String format, Object... args) {
        if (delegate.isLoggable(Log.ERROR)) {
            delegate.log(tagOf(klass), format(format, args));
        }
    }

    /**
     * 格式化一个日志消息
     */
    private static String format(String format, Object... args) {
        // A null Locale means String.format applies no localization.
        return String.format(null, format, args);
    }

    /**
     * 获取日志的TAG字符串
     */
    private static String tagOf(Class<?> klass) {
        return klass.getSimpleName();
    }
}
