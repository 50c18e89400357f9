package at.cysaro.mobil.helper;

import at.cysaro.mobil.ConfigSettings;

/**
 * Passes log lines on to android.util.Log when their level is at or above
 * ConfigSettings.LOG_LEVEL. The tag is a string, a class (its simple name) or any object (the
 * simple name of its class).
 */
public class Log
{
	public static void d(Object tag, String msg) { log(android.util.Log.DEBUG, tag, msg, null); }
	public static void d(Object tag, String msg, Throwable tr) { log(android.util.Log.DEBUG, tag, msg, tr); }
	public static void i(Object tag, String msg) { log(android.util.Log.INFO, tag, msg, null); }
	public static void w(Object tag, String msg) { log(android.util.Log.WARN, tag, msg, null); }
	public static void w(Object tag, String msg, Throwable tr) { log(android.util.Log.WARN, tag, msg, tr); }
	public static void e(Object tag, String msg) { log(android.util.Log.ERROR, tag, msg, null); }

	private static void log(int level, Object tag, String msg, Throwable tr)
	{
		if (level < ConfigSettings.LOG_LEVEL)
			return;
		String tagString = tag instanceof String ? (String) tag
				: tag instanceof Class ? ((Class<?>) tag).getSimpleName()
				: tag != null ? tag.getClass().getSimpleName() : null;
		android.util.Log.println(level, tagString, tr == null ? msg : msg + '\n' + android.util.Log.getStackTraceString(tr));
	}
}
