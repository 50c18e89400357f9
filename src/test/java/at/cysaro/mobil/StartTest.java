/*
 * Checks the launcher's start: a single bootstrap POST carrying the device, app version and pixel
 * ratio headers, the web view loading the first page with the default headers, and the splash
 * going once the page has finished. A second start in a new process sends no request. A failed
 * bootstrap shows a retry dialog, and a bootstrap without ressorts shows a general error. Each
 * test starts the app through launch and reads the requests that the portal recorded.
 */
package at.cysaro.mobil;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import at.cysaro.mobil.activities.MainActivity;
import at.cysaro.mobil.manager.DataManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import portal.WebPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start, the bootstrap request and its failures. */
public class StartTest extends AppTestBase
{
	private MainActivity launch() throws Exception
	{
		// setup runs the launcher, without an intent, through create, start, resume and visible.
		// settle then waits for the bootstrap request and for what follows from it.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebPage.settle();
		return activity;
	}

	@Test
	public void startLoadsBootstrapThenFirstRootRessortAndFadesSplash() throws Exception
	{
		MainActivity activity = launch();

		// Each recorded request reads as the method and host/path, then each X-cysaro header as
		// name=value, which the contains checks below match.
		assertEquals(1, portal.requests.size());
		String request = portal.requests.get(0);
		assertTrue(request, request.startsWith("POST mobile.newsportal.example/bootstrap"));
		assertTrue(request, request.contains("X-cysaro-device=AndroidPhone") && request.contains("X-cysaro-appversion=1.2")
				&& request.contains("X-cysaro-pixelratio=1.0"));
		ShadowWebView webView = shadowOf(WebPage.webView(activity));
		assertEquals("https://m.newspaper.example/seite1", webView.getLastLoadedUrl());
		assertEquals(ConfigSettings.getDefaultHTTPHeaders(activity), webView.getLastAdditionalHttpHeaders());
		assertNotNull(activity.findViewById(R.id.rlSplash));

		WebPage.finish(activity);
		// After the page finishes, one second of looper time lets the splash fade and be removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(activity.findViewById(R.id.rlSplash));
	}

	@Test
	public void secondStartWithinHalfAnHourSendsNoRequest() throws Exception
	{
		launch();
		// The second launch, in a new process, sends no further request yet loads the same page.
		newProcess();
		MainActivity activity = launch();

		assertEquals(1, portal.requests.size());
		assertEquals("https://m.newspaper.example/seite1", shadowOf(WebPage.webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void serverErrorShowsRetryDialogWhoseRetrySendsNewRequestAndOkCloses() throws Exception
	{
		portal.setData(portalData(null));
		// A one-element array lets the anonymous receiver keep a count, since it can only capture
		// effectively final locals. Each ACTION_REQUEST_FINISHED broadcast adds one, failed
		// requests included.
		final int[] finished = { 0 };
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				finished[0]++;
			}
		}, new IntentFilter(DataManager.ACTION_REQUEST_FINISHED));
		MainActivity activity = launch();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.error_message_connection), shadowOf(dialog).getMessage());
		assertEquals(1, finished[0]);
		// The negative button retries. It sends a second bootstrap request, which fails again,
		// broadcasts a second finish and leaves a new dialog showing.
		click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(2, portal.requests.size());
		assertEquals(2, finished[0]);

		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bootstrapWithoutRessortsShowsErrorDialogWhoseOkCloses() throws Exception
	{
		// The regex cuts the bootstrap file down to no ressorts. (?s) lets .* run across line
		// breaks, and because it is greedy it reaches the last bracket before the closing brace.
		// Text ending in "children": [ {...}, {...} ] } becomes "children": [] }.
		portal.setData(portalData(new String(Files.readAllBytes(new File(System.getProperty("portal.data"), "mobile.newsportal.example/bootstrap").toPath()))
				.replaceFirst("(?s)\"children\": \\[.*\\]\\s*}\\s*$", "\"children\": [] }")));
		MainActivity activity = launch();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.error_message_general), shadowOf(dialog).getMessage());
		// With this error the retry button is hidden, leaving only OK, which finishes the
		// activity.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
	}
}
