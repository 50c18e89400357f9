package at.cysaro.mobil;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import at.cysaro.mobil.activities.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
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
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebPage.settle();
		return activity;
	}

	@Test
	public void startLoadsBootstrapThenFirstRootRessortAndFadesSplash() throws Exception
	{
		MainActivity activity = launch();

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(activity.findViewById(R.id.rlSplash));
	}

	@Test
	public void secondStartWithinHalfAnHourSendsNoRequest() throws Exception
	{
		launch();
		newProcess();
		MainActivity activity = launch();

		assertEquals(1, portal.requests.size());
		assertEquals("https://m.newspaper.example/seite1", shadowOf(WebPage.webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void serverErrorShowsRetryDialogWhoseRetrySendsNewRequestAndOkCloses() throws Exception
	{
		portal.setData(portalData(null));
		MainActivity activity = launch();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.error_message_connection), shadowOf(dialog).getMessage());
		click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(2, portal.requests.size());

		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bootstrapWithoutRessortsShowsErrorDialogWhoseOkCloses() throws Exception
	{
		portal.setData(portalData(new String(Files.readAllBytes(new File(System.getProperty("portal.data"), "mobile.newsportal.example/bootstrap").toPath()))
				.replaceFirst("(?s)\"children\": \\[.*\\]\\s*}\\s*$", "\"children\": [] }")));
		MainActivity activity = launch();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.error_message_general), shadowOf(dialog).getMessage());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
	}
}
