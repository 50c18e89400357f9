/*
 * Stores and loads objects and bitmaps as files, either in the app's private internal storage
 * through the Context or in its external files directory. Plain objects go through Java
 * serialization, while bitmaps are written as PNG and read back with BitmapFactory. saveBitmap and
 * loadBitmap choose the location. Saving prefers internal storage and falls back to external when
 * internal space is short, and loading tries internal first and then external under the same
 * filename. Failures come back as false or null return values instead of exceptions.
 */
package at.cysaro.mobil.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.helper.MemoryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;

public class PersistenceProvider
{
    /**
     * Used as the log tag only in writeToFileExternal; the other methods log with the class
     * itself.
     */
    private static final String LOG_TAG = PersistenceProvider.class.getSimpleName();
    public static void saveObject(Object object, String filename, Context context)
    {
        Log.d(PersistenceProvider.class, "Saving object " + filename);

        FileOutputStream fos = null;
        try
        {
            // MODE_PRIVATE replaces any existing file of the same name, so each save overwrites
            // the previous one.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

            // A Bitmap is not Serializable, so it is stored as lossless PNG instead; such a file
            // can be read back by loadBitmap or loadBitmapInternal but not by loadObject.
            if (object instanceof Bitmap)
            {
                ((Bitmap)object).compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            else
            {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(object);
                oos.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // Errors are swallowed here, and the caller gets no signal that nothing, or only part
            // of the object, was written.
            return;
        }
        catch (IOException e)
        {
            return;
        }
        finally
        {
            try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    public static void deleteObject(String filename, Context context)
    {
        Log.d(PersistenceProvider.class, "Deleting object with filename " + filename);

        // Only the file in internal private storage is removed; a bitmap that saveBitmap placed on
        // external storage stays in place.
        context.deleteFile(filename);
    }

    public static Object loadObject(String filename, Context context)
    {
        Object object = null;

        Log.d (PersistenceProvider.class, "Loading object " + filename);

        FileInputStream fis = null;
        try
        {
            // A missing file makes the method return null.
            fis = context.openFileInput(filename);
            // A file that is not a Java object stream, such as the PNG that saveObject writes for
            // a Bitmap, makes this constructor throw an IOException, and the method then returns
            // null.
            ObjectInputStream ois = new ObjectInputStream(fis);
            object = ois.readObject();
            ois.close();
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
        catch (IOException e)
        {
            // keep an object that was already read, even if closing failed
        }
        catch (ClassNotFoundException e)
        {
            // A stored object whose class cannot be found when it is read back also yields null.
            return null;
        }
        finally
        {
            try { if (fis != null) fis.close(); } catch (IOException e) { e.printStackTrace(); }
        }

        return object;
    }

    public static boolean saveBitmap(Bitmap bitmap, String filename, Context context)
    {
        boolean retval = false;
        // The uncompressed size serves as the space estimate; for example, a 100 by 50 ARGB_8888
        // bitmap has 400 row bytes, giving 20000 bytes, an upper bound the PNG usually stays
        // under.
        int dataLength = bitmap.getRowBytes() * bitmap.getHeight();
        long externalSpace = MemoryHelper.getAvailableExternalMemorySize();
        long internalSpace = MemoryHelper.getAvailableInternalMemorySize();

        // Internal storage wins whenever it has room, and external storage is used only when
        // internal is short; false means neither had space or the write failed.
        if (internalSpace >= dataLength)
        {
            retval = saveBitmapInternal(bitmap, filename, context);
        }
        else if (MemoryHelper.externalMemoryAvailable() && externalSpace >= dataLength)
        {
            retval = saveBitmapExternal(bitmap, filename, context);
        }

        return retval;
    }

    public static boolean saveBitmapInternal(Bitmap bitmap, String filename, Context context)
    {
        boolean retval = true;

        try
        {
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }
        catch (FileNotFoundException e)
        {
            retval = false;
        }
        catch (IOException e)
        {
            retval = false;
        }

        return retval;
    }

    public static Bitmap loadBitmap(String filename, Context context)
    {
        // A null from the internal attempt, whether the file is missing or cannot be decoded,
        // triggers the external lookup with the same filename.
        Bitmap retval = loadBitmapInternal(filename, context);

        if (retval == null)
        {
            retval = loadBitmapExternal(filename, context);
        }

        return retval;
    }

    public static Bitmap loadBitmapInternal(String filename, Context context)
    {
        Bitmap retval = null;
        FileInputStream fis = null;

        try
        {
            fis = context.openFileInput(filename);
            // decodeStream returns null instead of throwing when the data is not a decodable
            // image.
            retval = BitmapFactory.decodeStream(fis);
        }
        catch (FileNotFoundException e)
        {
            retval = null;
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retval;
    }

    public static Bitmap loadBitmapExternal(String filename, Context context)
    {
        Bitmap retval = null;
        FileInputStream fis = null;

        try
        {
            // getExternalFilesDir(null) is the app's own external directory, the same one
            // saveBitmapExternal and writeToFileExternal write to.
            File file = new File(context.getExternalFilesDir(null), filename);
            fis = new FileInputStream(file);
            retval = BitmapFactory.decodeStream(fis);
        }
        catch (FileNotFoundException e)
        {
            retval = null;
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retval;
    }

    public static boolean saveBitmapExternal(Bitmap bitmap, String filename, Context context)
    {
        boolean retval = true;
        FileOutputStream fos = null;

        // Space is checked again here because this public method can be called directly without
        // going through saveBitmap.
        if (MemoryHelper.externalMemoryAvailable())
        {
            long available = MemoryHelper.getAvailableExternalMemorySize();
            int dataLength = bitmap.getRowBytes() * bitmap.getHeight();

            if (available >= dataLength)
            {
                try
                {
                    File file = new File(context.getExternalFilesDir(null), filename);
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                }
                catch (Throwable e)
                {
                    // Any failure during the write, including errors thrown by compress, returns
                    // false after a best-effort close.
                    retval = false;

                    try
                    {
                        fos.close();
                    }
                    catch (Throwable ignore)
                    {
                        //close it, ignore ex
                    }
                }
            }
            else
            {
                retval = false;
            }
        }
        else
        {
            retval = false;
        }

        return retval;
    }

    public static String getAbsolutePathFromFileExternal(String fileName, Context context){
        String path = null;
        // Only builds the path: unlike getAbsolutePath it does not check that the file exists, and
        // it returns null only when external storage is unavailable.
        if (MemoryHelper.externalMemoryAvailable()){
            File file = new File(context.getExternalFilesDir(null), fileName);
            path = file.getAbsolutePath();
        }
        return path;
    }

    public static File getFileExternal(String fileName, Context context){
        File file = null;
        if (MemoryHelper.externalMemoryAvailable()){
            file = new File(context.getExternalFilesDir(null), fileName);
        }
        return file;
    }

    public static String getAbsolutePath(String fileName, Context context){
        String path = null;
        File file = getFile(fileName, context);
        if(file != null){
        	path = file.getAbsolutePath();
        }
        return path;
    }

    public static File getFile(String fileName, Context context){
        File file = new File(context.getFilesDir(), fileName);
        // Returns null for a file that does not exist in internal storage, and getAbsolutePath
        // passes that on as a null path.
        if(!file.exists()){
        	file = null;
        }
        return file;
    }


    public static boolean writeToFileExternal(String filename, String text, Context context, boolean append) {
		boolean returnValue = false;
		if (MemoryHelper.externalMemoryAvailable()) {
			FileOutputStream fos = null;
			try {
				File file = new File(context.getExternalFilesDir(null), filename);
				// With append true the text is added to the end of an existing file; with false
				// the file is replaced.
				fos = new FileOutputStream(file, append);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
				osw.append(text);
				osw.flush();
				osw.close();
				// True is set only after the writer was flushed and closed without error;
				// unavailable external storage or any IOException leaves the result false.
				returnValue = true;
			} catch (IOException e) {
				Log.w(LOG_TAG, "appendToFileExternal failed", e);
			} finally {
				// Closing fos here covers the case where the writer was never created or failed
				// before its own close.
				try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return returnValue;
	}
}
