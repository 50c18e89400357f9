// Stand-in for the web page's part, which Robolectric's WebView leaves out (see the README).
package portal;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import at.cysaro.mobil.ConfigSettings;
import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.renderer.JavaScriptInterface;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the web page's part, which Robolectric's WebView leaves out: the page that the app's web
 * view was last given finishes loading, and answers the app's page info call with the page info
 * JSON that the portal stand-in serves for that URL.
 */
public class WebPage
{
	public static WebView webView(Activity activity)
	{
		return (WebView) activity.findViewById(R.id.wvContent);
	}

	public static void finish(Activity activity) throws Exception
	{
		WebView webView = webView(activity);
		ShadowWebView page = shadowOf(webView);
		String url = page.getLastLoadedUrl();
		Map<String, String> headers = page.getLastAdditionalHttpHeaders();
		page.getWebViewClient().onPageFinished(webView, url);
		if (("javascript:" + ConfigSettings.JAVASCRIPT_INTERFACE_NAME + ".receivedPageProperties(getPageInfo())").equals(page.getLastLoadedUrl()))
		{
			JavaScriptInterface javaScriptInterface = (JavaScriptInterface) page.getJavascriptInterface(ConfigSettings.JAVASCRIPT_INTERFACE_NAME);
			javaScriptInterface.receivedPageProperties(getPageInfo(url, headers));
		}
		settle();
	}

	/**
	 * The page info JSON that the portal serves for the URL, or null where it has none.
	 */
	static String getPageInfo(String url, Map<String, String> headers) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (headers != null)
			for (Map.Entry<String, String> header : headers.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
		try
		{
			return connection.getResponseCode() == 200 ? Helper.convertStreamToString(connection.getInputStream()) : null;
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static final AtomicInteger running = new AtomicInteger();

	/**
	 * Runs the app's AsyncTasks on threads that settle() waits for. Call it before the app starts
	 * any.
	 */
	public static void trackTasks()
	{
		final ExecutorService threads = Executors.newCachedThreadPool();
		ShadowPausedAsyncTask.overrideExecutor(new Executor()
		{
			@Override
			public void execute(final Runnable task)
			{
				running.incrementAndGet();
				threads.execute(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							task.run();
						}
						finally
						{
							running.decrementAndGet();
						}
					}
				});
			}
		});
	}

	/**
	 * Runs the main looper until it and the AsyncTasks have nothing left to do, ten seconds at
	 * most.
	 */
	public static void settle() throws InterruptedException
	{
		for (int i = 0; i < 1000; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			Thread.sleep(10);
		}
	}
}
