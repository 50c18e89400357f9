/*
 * Static helpers for checking strings for emptiness, converting and reading screen sizes through
 * the context's display metrics, MD5-hashing text and reading a whole stream into a string. Each
 * method is independent and keeps no state, so they can be called in any order.
 */
package at.cysaro.mobil.helper;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Helper
{
	public static boolean isNullOrEmpty(String string)
	{
		// True for null and for a zero-length string; a string of only spaces counts as not empty.
		return string == null || string.length() == 0;
	}

	/**
	 * For example, 43 dp at a density of 2.0 gives 86 px.
	 */
	public static float convertDipToPixels(Context context, float dip)
	{
		return dip * getDisplayMetrics(context).density;
	}

	public static int getDisplayWidthPixels(Context context)
	{
		return getDisplayMetrics(context).widthPixels;
	}

	public static int getDisplayHeightPixels(Context context)
	{
		return getDisplayMetrics(context).heightPixels;
	}

	/**
	 * All three display helpers read these metrics, so results follow the resources of the context
	 * passed in.
	 */
	private static DisplayMetrics getDisplayMetrics(Context context)
	{
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String md5(String string)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			// Signum 1 makes the digest read as a positive number, and %032x pads with leading
			// zeros, so a digest whose first byte is 0 still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (NoSuchAlgorithmException e)
		{
			// Both failures become unchecked, because MD5 and UTF-8 are required on every Java
			// platform and callers are not made to handle them.
			throw new IllegalStateException(e);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text. Returns null when it cannot be read.
	 */
	public static String convertStreamToString(InputStream inputStream)
	{
		StringBuilder builder = new StringBuilder();
		try
		{
			Reader reader = new InputStreamReader(inputStream, "UTF-8");
			char[] buffer = new char[4096];
			// read returns -1 only at end of stream; each pass appends just the chars read, so a
			// short last read adds no stale buffer contents.
			for (int read; (read = reader.read(buffer)) != -1;)
				builder.append(buffer, 0, read);
		}
		catch (IOException e)
		{
			Log.w(Helper.class, "Stream could not be read", e);
			// Text read before the failure is dropped, so callers get null rather than a partial
			// string.
			return null;
		}
		return builder.toString();
	}
}
