/*
 * A logging back end; Logger checks isLoggable before building a message and passing it to log.
 */
package com.lorvatix.mobile.hke.util.log;

public interface LogDelegate {

    boolean isLoggable(int level);

    void log(String method, String message);
}
