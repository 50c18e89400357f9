/*
 * Loads bitmaps from file paths into ImageViews on a background AsyncTask, with an optional shared
 * in-memory LRU cache. loadBitmap first asks cancelPotentialRunningTask whether the view already
 * shows or is loading the same path, then puts a placeholder AsyncDrawable that points back to a
 * new BitmapWorkerTask into the view before starting the task. When the task finishes, it sets its
 * bitmap only if the view's current drawable still points to that same task, so a view reused for
 * another path never shows a stale image. Views and tasks are held weakly so that a pending load
 * does not keep either alive.
 */
package at.cysaro.mobil.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public class AsyncBitmapLoader
{
    /**
     * Maximum heap in kilobytes. A cache capacity of one eighth of it means that, for example, a
     * 65536 KB heap gives an 8192 KB cache.
     */
    final static private int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    final static private int cacheSize = maxMemory / 8;

    private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(cacheSize)
    {
        @Override
        protected int sizeOf(String key, Bitmap bitmap)
        {
            // Entry size in kilobytes, to match the capacity unit. For example, 100 rows of 400
            // bytes gives 40000 / 1024 = 39, because integer division truncates.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };

    /**
     * Drawable that keeps a weak link to the task loading into its view. It is used both as the
     * placeholder and as the final image.
     */
    static class AsyncDrawable extends BitmapDrawable
    {
        private String path = null;
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask)
        {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<AsyncBitmapLoader.BitmapWorkerTask>(bitmapWorkerTask);
            // The path is copied here so it stays readable from the drawable after the weakly held
            // task has been collected.
            path = bitmapWorkerTaskReference.get().getPath();
        }

        public BitmapWorkerTask getBitmapWorkerTask() {return bitmapWorkerTaskReference.get();}
        public String getPath() {return path;}
    }

    static class BitmapWorkerTask extends AsyncTask<BitmapAsyncTaskModel, Void, Bitmap>
    {
        private final WeakReference<ImageView> imageViewReference;
        private String path = null;

        public BitmapWorkerTask(ImageView imageView, String path)
        {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(BitmapAsyncTaskModel... args)
        {
            Bitmap bitmap = null;
            try
            {
                BitmapAsyncTaskModel input = args[0];
                // Decoding is skipped when the target view is already gone, which returns null.
                if(input != null && imageViewReference != null && imageViewReference.get() != null && imageViewReference.get().getContext() != null)
                {
                    // With caching on, a cache hit avoids reading the file again. A miss or a
                    // failed decode falls through to a file load, and only non-null results are
                    // cached.
                    if(input.getUseMemoryCache())
                        bitmap = memoryCache.get(input.getPath());

                    if(bitmap == null)
                    {
                        bitmap = loadBitmapFromPath(input.getPath());
                        if(input.getUseMemoryCache() && bitmap != null) memoryCache.put(input.getPath(), bitmap);
                    }
                }
            }
            catch(Exception ex)
            {
                Log.w(this,"Bitmap could not be loaded.", ex);
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            try
            {
                // use cancel flag
                if(isCancelled()) bitmap = null;
                if(imageViewReference != null && bitmap != null)
                {
                    final ImageView imageView = imageViewReference.get();
                    final BitmapWorkerTask bitmapTask = getBitmapWorkerTask(imageView);
                    final AsyncDrawable asyncDrawable = getAsyncDrawable(imageView);
                    // The bitmap is applied only if this task is still the one attached to the
                    // view's drawable. A newer loadBitmap call for the same view replaces the
                    // drawable, and that makes this result obsolete.
                    if(this == bitmapTask && imageView != null && asyncDrawable != null)
                    {
                        // The result is wrapped in a new AsyncDrawable that keeps the task link
                        // and path, so later calls can tell which path the view shows.
                        AsyncDrawable newDrawable = new AsyncDrawable(imageView.getResources(), bitmap, bitmapTask);
                        imageView.setImageDrawable(newDrawable);
                    }
                }
            }
            catch(Exception ex)
            {
                Log.w(this,"The bitmap was loaded but could not be set as drawable.");
            }
        }

        public String getPath() {return path;}
    }

    /**
     * Returns false when the same path is already loading or displayed in the view. A running task
     * for a different path is cancelled and the image is cleared before true is returned. True
     * means the caller should start a new load.
     */
    public static boolean cancelPotentialRunningTask(String path, ImageView imageView)
    {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        final AsyncDrawable asyncDrawable = getAsyncDrawable(imageView);

        // potential draw task exists and has to be cancelled
        if(bitmapWorkerTask != null)
        {
            String imageInTask = bitmapWorkerTask.getPath();
            if(imageInTask != null && path != null)
            {
                if(imageInTask.equals(path))
                    return false;
                else
                {
                    // stop running draw task as the content is a different one
                    bitmapWorkerTask.cancel(true);
                    imageView.setImageBitmap(null);
                }
            }
        }

        // check also for resources which are determ. as draw tasks
        if(asyncDrawable != null && path != null && asyncDrawable.getPath() != null)
        {
            if(path.equals(asyncDrawable.getPath()))
                return false;
        }

        // there is no bitmapTask or another bitmap for this object
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        if(imageView != null)
        {
            final AsyncDrawable asyncDrawable = getAsyncDrawable(imageView);
            if(asyncDrawable != null)
                return asyncDrawable.getBitmapWorkerTask();
        }

        return null;
    }

    private static AsyncDrawable getAsyncDrawable(ImageView imageView)
    {
        if(imageView != null)
        {
            final Drawable drawable = imageView.getDrawable();
            if(drawable instanceof AsyncDrawable)
            {
                return (AsyncDrawable) drawable;
            }
        }

        return null;
    }

    private static Bitmap loadBitmapFromPath(String path)
    {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(path);
            // decodeStream returns null for data it cannot decode. Exceptions are logged and also
            // produce null, and the stream is closed in every case.
            bitmap = BitmapFactory.decodeStream(fis);
        }
        catch(Exception ex)
        {
            Log.d(AsyncBitmapLoader.class,"Loading bitmap from path failed.", ex);
        }
        finally
        {
            // clean up stream ressource
            try { if(fis != null) fis.close(); } catch(Exception ex) { Log.d(AsyncBitmapLoader.class,"Stream could not be closed", ex);}
        }

        return bitmap;
    }

    public static void loadBitmap(String path, ImageView imageView, Bitmap placeHolderBitmap, boolean useMemoryCache, Context cxt)
    {
        try
        {
            Log.d(AsyncBitmapLoader.class, "Loading bitmap with path: " + path + " with context: " + cxt + " using memory cache: " + useMemoryCache);
            // The placeholder drawable must be set before execute, so that onPostExecute finds
            // this task on the view. Any exception, such as a null context, is only logged.
            if (cancelPotentialRunningTask(path, imageView))
            {
                final BitmapWorkerTask task = new BitmapWorkerTask(imageView, path);
                final AsyncDrawable asyncDrawable = new AsyncDrawable(cxt.getResources(), placeHolderBitmap, task);
                imageView.setImageDrawable(asyncDrawable);
                task.execute(new BitmapAsyncTaskModel(path, useMemoryCache));
            }
        }
        catch(Exception ex)
        {
            Log.w(AsyncBitmapLoader.class, "Bitmap could not be loaded.", ex);
        }
    }

    /**
     * Loads a bitmap (automatically cached) from the specified path into the imageView
     * @param path String bitmap path
     * @param imageView ImageView
     */
    public static void loadBitmap(String path, ImageView imageView, Context cxt)
    {
        // Loads with no placeholder and with the memory cache enabled.
        loadBitmap(path, imageView, null, true, cxt);
    }

    /**
     * Carries the path and the cache flag into doInBackground, which reads only the first
     * argument.
     */
    private static class BitmapAsyncTaskModel
    {
        String path;
        boolean useMemoryCache;

        public BitmapAsyncTaskModel(String path, boolean useMemoryCache)
        {
            this.path = path;
            this.useMemoryCache = useMemoryCache;
        }

        public String getPath() {return path;}
        public boolean getUseMemoryCache() {return useMemoryCache;}
    }
}
