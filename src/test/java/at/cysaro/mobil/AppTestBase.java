package at.cysaro.mobil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import at.cysaro.mobil.activities.MainActivity;
import at.cysaro.mobil.manager.DSManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import de.spring.mobile.oewa.SpringMobileOEWA;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.Portal;
import portal.WebPage;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the portal stand-in, starting each screen as the system would and playing
 * the web page's part as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected Portal portal;

	@Before
	public void setUpApp() throws Exception
	{
		portal = Portal.start();
		portal.setData(new File(System.getProperty("portal.data")));
		portal.requests.clear();
		GoogleAnalyticsTracker.getInstance().pageViews.clear();
		SpringMobileOEWA.COMMITTED.clear();
		WebPage.trackTasks();
		newProcess();
	}

	/** Forgets the app's singletons, as a new process of the app would. */
	protected static void newProcess() throws Exception
	{
		Field instance = DSManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** A portal data folder that holds just this bootstrap JSON, or nothing. */
	protected static File portalData(String bootstrap) throws Exception
	{
		File data = Files.createTempDirectory("portal").toFile();
		if (bootstrap != null)
		{
			new File(data, "mobile.newsportal.example").mkdir();
			Files.writeString(new File(data, "mobile.newsportal.example/bootstrap").toPath(), bootstrap);
		}
		return data;
	}

	/** Starts the launcher activity and lets the start page load. */
	protected MainActivity start() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebPage.settle();
		WebPage.finish(activity);
		return activity;
	}

	/** Starts the activity that the given one started last, and lets its page load. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from) throws Exception
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		WebPage.settle();
		if (activity instanceof MainActivity)
			WebPage.finish(activity);
		return activity;
	}

	protected static void click(Activity activity, int id) throws Exception
	{
		click(activity.findViewById(id));
	}

	protected static void click(View view) throws Exception
	{
		view.performClick();
		WebPage.settle();
	}
}
