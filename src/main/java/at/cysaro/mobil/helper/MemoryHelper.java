package at.cysaro.mobil.helper;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space, in bytes, of the internal data directory and the external storage.
 */
public class MemoryHelper
{
	public static boolean externalMemoryAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getAvailableInternalMemorySize()
	{
		return getAvailableSize(Environment.getDataDirectory());
	}

	/**
	 * 0 when no external storage is mounted.
	 */
	public static long getAvailableExternalMemorySize()
	{
		return externalMemoryAvailable() ? getAvailableSize(Environment.getExternalStorageDirectory()) : 0;
	}

	private static long getAvailableSize(File path)
	{
		StatFs stat = new StatFs(path.getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
