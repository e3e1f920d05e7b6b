package com.lorvatix.mobile.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * logger
 *
 */
public class MLog {

    public static String libraryName = "cfcaMLog";
    public static String libDirName = "lib";
    public static String lib = "lib";
    public static String soExtension = ".so";
    public static String dirDelimiter = "/";

    /**
     * get so file path
     * @param context android.content.Context
     * @return so file path
     */
    public static String getSoFilePath(Context context) {

        ApplicationInfo pif = context.getApplicationInfo();
        String libPath = null;

        int Version;
        // Build.VERSION.SDK holds the API level as a string, so it is parsed before the
        // comparison.
        Version = Integer.parseInt(Build.VERSION.SDK);

        // nativeLibraryDir exists from API level 9 on. On older levels, native libraries are in
        // the lib folder under dataDir.
        if (Version >= 9) {
            libPath = pif.nativeLibraryDir;
        } else {
            libPath = pif.dataDir + dirDelimiter + libDirName;
        }
        // The file name is "lib" + libraryName + ".so", which is the file that
        // System.loadLibrary(libraryName) resolves to.
        libPath = libPath + dirDelimiter + lib + libraryName + soExtension;
        return libPath;
    }

    static {
        // Any first use of MLog loads this library, including the logging done in CodeException
        // constructors and in getSoFilePath.
        System.loadLibrary(libraryName);
    }

    /**
     * initialize the native logger.
     *
     * @param logFileName
     *            the path and name to put the trace log file
     * @param logLevel
     *            log level
     */
    public native static void init(String logFileName, int logLevel);

    /**
     * finalize the native logger.
     */
    public native static void fini();

    /**
     * record an info log.
     *
     */
    public native static void traceInfo(String info);

    /**
     * record an info log from bytes.
     *
     */
    public native static void traceInfo(byte[] info);

    /**
     * record an error log.
     *
     */
    public native static void traceError(String errorInfo);

    /**
     * record an error log from bytes.
     *
     */
    public native static void traceError(byte[] errorInfo);

}
