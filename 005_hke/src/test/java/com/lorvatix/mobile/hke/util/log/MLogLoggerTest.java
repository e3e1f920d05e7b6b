/*
 * Installs MLogLogger as the Logger delegate, logs one formatted error and checks that the
 * formatted line was written to cfcalog.log in the app's files directory.
 */
package com.lorvatix.mobile.hke.util.log;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MLogLoggerTest {

    @Test
    public void loggedErrorGoesToTheLogFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Logger.setDelegate(MLogLogger.getInstance(context));
        try {
            Logger.error(MLogLoggerTest.class, "lost %d keys", 3);
        } finally {
            // Restoring the delegate in finally keeps a failing call from leaving the file logger
            // installed for later tests.
            Logger.setDelegate(LogcatLogger.getInstance());
        }
        String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "cfcalog.log").toPath()),
                StandardCharsets.UTF_8);
        // The expected "lost 3 keys" shows that the format arguments are applied before the write;
        // passing log as the message prints the file's content when the line is missing.
        assertTrue(log, log.contains("ERROR [SIPINPUT:MLogLoggerTest]lost 3 keys"));
    }
}
