package com.lorvatix.mobile.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * Bridge to the native logging library.
 * 
 */
public class MLog
{
	/**
	 * So name of Mobile-Log.
	 */
	private static String libraryName = "cfcaMLog";

	/**
	 * Native directory suffix used below API level 9.
	 */
	private static String nativeDirPrefix = "lib";

	/**
	 * Library file name prefix.
	 */
	private static String libDirName = "lib";

	/**
	 * Library suffix.
	 */
	private static String libSuffix = ".so";

	/**
	 * Path separator.
	 */
	private static String pathSeparator = "/";

	/**
	 * The library loads the first time MLog is used. If the load fails, every trace call and every
	 * CodeException constructor fails with it.
	 */
	static
	{
		System.loadLibrary(libraryName);
	}

	/**
	 * Compute the path of "libcfcaMLog.so". From API level 9 the native library dir is used, below it the data dir.
	 * @param context Context.
	 * @return ".../libcfcaMLog.so".
	 */
	public static String getLibraryPath(Context context)
	{
		String dir = null;
		ApplicationInfo info = context.getApplicationInfo();
		// Build.VERSION.SDK is the API level as a string, so it has to be parsed before the
		// comparison.
		int buildSDK = Integer.parseInt(Build.VERSION.SDK);
		if (buildSDK >= Build.VERSION_CODES.GINGERBREAD)
		{
			dir = info.nativeLibraryDir;
		}
		else
		{
			// Gives "<dataDir>/lib", and the next line adds "/libcfcaMLog.so".
			dir = info.dataDir + pathSeparator + nativeDirPrefix;
		}
		// Gives "<dir>/lib" + "cfcaMLog" + ".so", for example "<nativeLibraryDir>/libcfcaMLog.so".
		dir += pathSeparator + libDirName + libraryName + libSuffix;
		return dir;
	}

	public static native void init(String tag, int isDebug);

	public static native void fini();

	public static native void traceInfo(String msg);

	public static native void traceInfo(byte[] msg);

	public static native void traceError(String msg);

	public static native void traceError(byte[] msg);
	
	public static native void setMLogClose(boolean close);
}
