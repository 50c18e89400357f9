/*
 * Robolectric tests of navigation: where tapped links go (new screen, modal, in place or out of
 * the app), the title bar buttons, back, reload after resume and the error retry, rotation, and
 * the URL and parent rules of ContentViewModel and DSManager. Each test starts from the start page
 * loaded from the portal data in AppTestBase. It then drives the app through the web view client,
 * clicks, the private fragment listener and the page's JavaScript interface. After each step
 * WebPage settles, so queued work has run before anything is asserted.
 */
package at.cysaro.mobil;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.cysaro.mobil.activities.MainActivity;
import at.cysaro.mobil.activities.ModalActivity;
import at.cysaro.mobil.activities.RootActivity;
import at.cysaro.mobil.fragments.TitleBarFragment;
import at.cysaro.mobil.fragments.WebViewFragment;
import at.cysaro.mobil.fragments.viewmodelobjects.ContentViewModel;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.renderer.JavaScriptInterface;
import at.cysaro.mobil.renderer.sidebar.RessortCircle;
import at.cysaro.mobil.renderer.sidebar.RessortSidebar;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.WebPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 9, 10 and 11: links, the title bar, back, refresh and failures, rotation. */
public class NavigationTest extends AppTestBase
{
	/**
	 * Calls the client's shouldOverrideUrlLoading directly, as the WebView does for a tapped link;
	 * true means the app handled the URL instead of letting the web view load it.
	 */
	private static boolean tapLink(MainActivity activity, String url)
	{
		return shadowOf(WebPage.webView(activity)).getWebViewClient().shouldOverrideUrlLoading(WebPage.webView(activity), url);
	}

	/**
	 * Robolectric records every loadUrl, so a javascript: script run also counts as the last load
	 * here.
	 */
	private static String loadedUrl(MainActivity activity)
	{
		return shadowOf(WebPage.webView(activity)).getLastLoadedUrl();
	}

	/**
	 * Only the fragment's hidden flag is checked; an absent fragment makes this throw
	 * NullPointerException.
	 */
	private static boolean shown(MainActivity activity, int fragmentId)
	{
		return !activity.getSupportFragmentManager().findFragmentById(fragmentId).isHidden();
	}

	/**
	 * The article's screen is the one the start page asked for, so the start page is its parent.
	 */
	private MainActivity article(String id) throws Exception
	{
		MainActivity activity = start();
		tapLink(activity, "http://m.newspaper.example/artikel/" + id);
		return follow(activity);
	}

	@Test
	public void linksOpenScreensStayInPlaceGoOutsideOrSetBars() throws Exception
	{
		MainActivity activity = start();
		// An article link is handled natively: it starts another MainActivity whose back button
		// shows the previous page's label.
		assertTrue(tapLink(activity, "http://m.newspaper.example/artikel/1002"));
		MainActivity next = follow(activity);
		assertEquals(MainActivity.class, next.getClass());
		assertEquals(View.VISIBLE, next.findViewById(R.id.btnBack).getVisibility());
		assertEquals("Seite 1", ((Button) next.findViewById(R.id.btnBack)).getText().toString());

		// modal=1 opens a ModalActivity with a centred title, close and reload buttons, no logo
		// and no toolbar.
		tapLink(activity, "http://m.newspaper.example/login?modal=1");
		ModalActivity modal = follow(activity);
		assertEquals(ModalActivity.class, modal.getClass());
		assertTrue(((RelativeLayout.LayoutParams) modal.findViewById(R.id.tvTitle).getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT) != 0);
		assertEquals(View.VISIBLE, modal.findViewById(R.id.ivClose).getVisibility());
		assertEquals(View.VISIBLE, modal.findViewById(R.id.ivReload).getVisibility());
		assertEquals(View.GONE, modal.findViewById(R.id.ivLeftItem).getVisibility());
		assertFalse(shown(modal, R.id.toolBarFragment));

		// embedded=1 and inline=1 stay in the current web view: no activity starts and the URL
		// becomes the last load.
		for (String url : new String[] { "http://m.newspaper.example/artikel/1003?embedded=1", "http://m.newspaper.example/artikel/1001?inline=1" })
		{
			tapLink(activity, url);
			WebPage.settle();
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertEquals(url, loadedUrl(activity));
		}

		// A URL outside the portal goes to the system as ACTION_VIEW with that URL as data.
		tapLink(activity, "https://www.example.org/");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.org/", view.getDataString());
		// a link that no app views leaves the screen as it is
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric throws when no activity resolves an intent; the tap
		// must still report the link handled and leave the activity running.
		assertTrue(tapLink(activity, "https://www.example.org/"));
		assertFalse(activity.isFinishing());

		Field field = MainActivity.class.getDeclaredField("onWebViewFragmentListener");
		field.setAccessible(true);
		WebViewFragment.OnWebViewFragmentListener page = (WebViewFragment.OnWebViewFragmentListener) field.get(activity);
		// visibilityObject picks toolbar, navbar (the title bar) or both, and setVisibility is
		// hide or show; each command is settled before its result is checked.
		page.onNotifyNativeClient(Uri.parse("app://setVisibilityOfBars?visibilityObject=toolbar&setVisibility=hide"));
		WebPage.settle();
		assertFalse(shown(activity, R.id.toolBarFragment));
		assertTrue(shown(activity, R.id.titleBarFragment));
		page.onNotifyNativeClient(Uri.parse("app://setVisibilityOfBars?visibilityObject=navbar&setVisibility=hide"));
		WebPage.settle();
		assertFalse(shown(activity, R.id.titleBarFragment));
		page.onNotifyNativeClient(Uri.parse("app://setVisibilityOfBars?visibilityObject=both&setVisibility=show"));
		WebPage.settle();
		// show on both brings back the two bars hidden above.
		assertTrue(shown(activity, R.id.toolBarFragment) && shown(activity, R.id.titleBarFragment));
	}

	@Test
	public void titleBarLogoBackCloseReloadAndArticleArrows() throws Exception
	{
		MainActivity activity = start();
		// The logo on the start page opens RootActivity, handing it the start ressort's content
		// model with URI seite1.
		click(activity, R.id.ivLeftItem);
		RootActivity root = follow(activity);
		assertEquals("seite1", ((ContentViewModel) root.getIntent().getSerializableExtra("contentViewModel")).getUri());

		MainActivity article = article("1002");
		// On article 1002, ivRightItem2 is the up arrow and ivRightItem the down arrow; back, up
		// and down must not overlap, must lie left to right in that order, and down must be flush
		// with its parent's right edge.
		ImageView up = (ImageView) article.findViewById(R.id.ivRightItem2), down = (ImageView) article.findViewById(R.id.ivRightItem);
		assertEquals(View.VISIBLE, up.getVisibility());
		View back = article.findViewById(R.id.btnBack);
		assertTrue(back.getWidth() > 0 && back.getRight() <= up.getLeft() && up.getWidth() > 0 && up.getRight() <= down.getLeft() && down.getWidth() > 0);
		assertEquals(((View) down.getParent()).getWidth(), down.getRight());
		assertTrue(up.hasOnClickListeners() && down.hasOnClickListeners());
		// Up loads the previous article 1001 into the same web view instead of starting a screen,
		// and by https.
		click(up);
		assertNull(shadowOf(article).getNextStartedActivity());
		assertEquals("https://m.newspaper.example/artikel/1001", loadedUrl(article));
		// Once 1001 has finished loading it has no previous article, so up loses its listener and
		// is dimmed to alpha 125 while down stays active.
		WebPage.finish(article);
		assertFalse(up.hasOnClickListeners());
		assertEquals(125, up.getImageAlpha());
		assertTrue(down.hasOnClickListeners());
		// Down from 1001 loads 1002 again.
		click(down);
		assertEquals("https://m.newspaper.example/artikel/1002", loadedUrl(article));

		// Back on an article screen finishes it.
		click(article, R.id.btnBack);
		assertTrue(article.isFinishing());

		tapLink(activity, "http://m.newspaper.example/login?modal=1");
		ModalActivity modal = follow(activity);
		// Reload loads the modal's own URL again, query included; close finishes the modal.
		click(modal, R.id.ivReload);
		assertEquals("http://m.newspaper.example/login?modal=1", loadedUrl(modal));
		click(modal, R.id.ivClose);
		assertTrue(modal.isFinishing());

		// the title bar added to a container, as the fragment manager adds it, shows there
		TitleBarFragment added = new TitleBarFragment();
		activity.getSupportFragmentManager().beginTransaction().add(R.id.rlContent, added).commit();
		WebPage.settle();
		// The fragment's view must sit directly in rlContent, the container it was added to.
		assertSame(activity.findViewById(R.id.rlContent), added.getView().getParent());
	}

	@Test
	public void backAsksOnRootScreenAndGoesBackElsewhere() throws Exception
	{
		MainActivity activity = start();
		// Child 1 of the toolbar items is the second tool's group, and its child 0 is the icon;
		// the first back press only removes the layout with id sharingrootlayout and shows no
		// toast.
		click(((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.rlToolBarItems)).getChildAt(1)).getChildAt(0));
		activity.onBackPressed();
		assertNull(activity.findViewById(R.id.sharingrootlayout));
		assertNull(ShadowToast.getLatestToast());

		// On the root screen the next back press shows the exit toast instead of finishing.
		activity.onBackPressed();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(activity.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Robolectric's toast has no view of its own: the test plays the shown toast window
		toast.setView(new TextView(activity));
		// With the toast's view in a window, a further back press finishes the activity.
		activity.getWindowManager().addView(toast.getView(), new WindowManager.LayoutParams());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		MainActivity article = article("1002");
		// An article screen is not a root screen, so back finishes it at once without a toast.
		article.onBackPressed();
		assertTrue(article.isFinishing());
	}

	@Test
	public void oldPageReloadsOnResumeAndFailedPageOffersRetry() throws Exception
	{
		// Built here instead of by start() so that the controller stays available for pause and
		// resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		WebPage.settle();
		WebPage.finish(activity);
		controller.pause().resume();
		// A resume soon after loading only runs a script in the page, a javascript: load, not a
		// full reload.
		assertTrue(loadedUrl(activity).startsWith("javascript:"));
		// the page now asks to be refreshed after one second
		((JavaScriptInterface) shadowOf(WebPage.webView(activity)).getJavascriptInterface("android_interface"))
				.receivedPageProperties("{\"isRessort\": true, \"ID\": \"1192182008384\", \"channelID\": \"1192182008384\", \"refresh\": 1}");
		// refresh 1 sets a one-second limit (1000 ms); after sleeping 1100 ms the next resume
		// reloads the page URL itself.
		WebPage.settle();
		Thread.sleep(1100);
		controller.pause().resume();
		assertEquals("https://m.newspaper.example/seite1", loadedUrl(activity));

		WebPage.finish(activity);
		// Error -2 for the page URL brings up the connection error dialog.
		shadowOf(WebPage.webView(activity)).getWebViewClient().onReceivedError(WebPage.webView(activity), -2, "offline", "https://m.newspaper.example/seite1");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.error_message_connection), shadowOf(dialog).getMessage());
		// The negative button retries by loading the same URL; the positive button in the second
		// dialog finishes the activity.
		click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("https://m.newspaper.example/seite1", loadedUrl(activity));
		shadowOf(WebPage.webView(activity)).getWebViewClient().onReceivedError(WebPage.webView(activity), -2, "offline", "https://m.newspaper.example/seite1");
		click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotationKeepsPageStateWithoutReload() throws Exception
	{
		MainActivity activity = start();
		click(activity, R.id.ivLeftItem);
		// Built by hand to keep the controller that configurationChange needs.
		ActivityController<RootActivity> rootController = Robolectric.buildActivity(RootActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		WebPage.settle();
		WebPage.finish(rootController.get());
		WebViewFragment fragment = (WebViewFragment) rootController.get().getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
		View webView = WebPage.webView(rootController.get());

		Configuration landscape = new Configuration(rootController.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity on this change unless the activity handles it; the
		// same fragment and web view instance afterwards, and a last load that is only a script,
		// show the page was kept and not reloaded.
		rootController.configurationChange(landscape);
		WebPage.settle();
		RootActivity rotated = rootController.get();

		assertSame(fragment, rotated.getSupportFragmentManager().findFragmentById(R.id.webViewFragment));
		assertSame(webView, WebPage.webView(rotated));
		assertTrue(loadedUrl(rotated).startsWith("javascript:"));
		RessortSidebar sidebar = (RessortSidebar) rotated.findViewById(R.id.categorysidebar);
		// The first ressort circle stays selected and the title bar keeps the context colour from
		// page info.
		assertTrue(((RessortCircle) sidebar.getChildAt(0)).isSelected());
		assertEquals(Color.parseColor("#8E0000"), ((TitleBarFragment) rotated.getSupportFragmentManager().findFragmentById(R.id.titleBarFragment)).getColor());
	}

	@Test
	public void bindUriAppliesModalEmbeddedInlineAndViewModeInOrder()
	{
		// Each row holds the URL and the expected view mode, load mode and label. Parameters apply
		// in order: modal=1 sets MODAL and resets the load mode, so inline before modal ends
		// DEFAULT while inline after it stays INLINE. Value 0 changes nothing. _viewMode=forum
		// gives FORUM_TITLE, and another mode becomes the label as written.
		String[][] cases = {
				{ "x?modal=1&inline=1", "MODAL", "INLINE", null },
				{ "x?inline=1&modal=1", "MODAL", "DEFAULT", null },
				{ "x?embedded=1", "DEFAULT", "EMBEDDED", null },
				{ "x?embedded=0&inline=0", "DEFAULT", "DEFAULT", null },
				{ "x?inline=yes&modal=1", "DEFAULT", "DEFAULT", null },
				{ "x?_viewMode=forum", "DEFAULT", "DEFAULT", ConfigSettings.FORUM_TITLE },
				{ "x?_viewMode=Sport", "DEFAULT", "DEFAULT", "Sport" } };
		for (String[] expected : cases)
		{
			ContentViewModel model = new ContentViewModel();
			model.bindUri(expected[0]);
			assertEquals(expected[0], expected[1], model.getViewMode().name());
			assertEquals(expected[0], expected[2], model.getLoadMode().name());
			assertEquals(expected[0], expected[3], model.getLabel());
		}
		// The postform view mode gets POSTFORM_TITLE and white, and a later setColor does not
		// change that white.
		ContentViewModel postForm = new ContentViewModel();
		postForm.bindUri("x?_viewMode=postform");
		postForm.setColor(Color.RED);
		assertEquals(ConfigSettings.POSTFORM_TITLE, postForm.getLabel());
		assertEquals(Color.WHITE, postForm.getColor());
	}

	@Test
	public void loadInheritsMissingColoursAndTheParent() throws Exception
	{
		MainActivity activity = start();
		// An empty model loaded from the start page takes that page's colour and context colour,
		// its ressort ID as parent and its label as parent label.
		activity.load(new ContentViewModel());
		ContentViewModel fromRessort = (ContentViewModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("contentViewModel");
		assertEquals(Color.parseColor("#C62828"), fromRessort.getColor());
		assertEquals(Color.parseColor("#8E0000"), fromRessort.getContextColor());
		assertEquals("1192182008384", fromRessort.getParentRessortID());
		assertEquals("Seite 1", fromRessort.getParentLabel());

		MainActivity article = article("1002");
		ContentViewModel own = new ContentViewModel();
		own.setColor(Color.BLUE);
		own.setParentLabel("Vorher");
		// Values a model already has are kept: blue and Vorher stay, and only the missing parent
		// ressort ID is filled from the article.
		article.load(own);
		own = (ContentViewModel) shadowOf(article).getNextStartedActivity().getSerializableExtra("contentViewModel");
		assertEquals(Color.BLUE, own.getColor());
		assertEquals("1192182008384", own.getParentRessortID());
		assertEquals("Vorher", own.getParentLabel());
		// A model without a parent label gets Seite 1 from the article screen.
		article.load(new ContentViewModel());
		assertEquals("Seite 1", ((ContentViewModel) shadowOf(article).getNextStartedActivity().getSerializableExtra("contentViewModel")).getParentLabel());
	}

	@Test
	public void upAndDownArticlesComeFromTheParentRessortsList() throws Exception
	{
		MainActivity activity = start();
		// Each row: article ID, then the expected up and down IDs. The ressort lists 1001, 1002,
		// 1003, so the first has no up, the last has no down, and an unknown ID has neither.
		String[][] cases = { { "1001", null, "1002" }, { "1002", "1001", "1003" }, { "1003", "1002", null }, { "9999", null, null } };
		for (String[] expected : cases)
		{
			ContentViewModel model = new ContentViewModel();
			model.setParentRessortID("1192182008384");
			model.setID(expected[0]);
			model.bindUpAndDownArticles(activity);
			assertEquals(expected[1], model.getUpArticle() == null ? null : model.getUpArticle().getID());
			assertEquals(expected[2], model.getDownArticle() == null ? null : model.getDownArticle().getID());
		}
	}

	@Test
	public void externalUrlRegexesAreCheckedGeneralFirst() throws Exception
	{
		// Java's "\\\\." becomes \\. in the JSON, which parses to \. in the regex, a literal dot;
		// the empty children list leaves no ressorts.
		portal.setData(portalData("{\"urlSchemaRegexGeneral\": \".*\\\\.pdf$\","
				+ " \"urlSchemaRegexDetail\": \"^http://m\\\\.newspaper\\\\.example/artikel/.*\","
				+ " \"urlSchemaRegexRessortId\": \"^http://m\\\\.newspaper\\\\.example/\\\\?id=\\\\d+$\","
				+ " \"urlSchemaRegexRessortName\": \"^http://m\\\\.newspaper\\\\.example/[a-z]+$\", \"children\": []}"));
		// newProcess in setup cleared the singleton, so this manager uses the data set just above
		// once loadBootstrapData has run.
		DSManager manager = DSManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		manager.loadBootstrapData(null);
		WebPage.settle();

		// The general regex is checked first, so a .pdf under the article path is still external.
		// URLs matching the detail, ressort ID or ressort name regexes are not external, and
		// neither is the mobil.news.example host. A path like /a/b that matches none of them is
		// external.
		assertTrue(manager.isUrlExternal("http://m.newspaper.example/artikel/1.pdf"));
		assertFalse(manager.isUrlExternal("http://m.newspaper.example/artikel/1"));
		assertFalse(manager.isUrlExternal("http://m.newspaper.example/?id=3"));
		assertFalse(manager.isUrlExternal("http://m.newspaper.example/inland"));
		assertFalse(manager.isUrlExternal("http://mobil.news.example/"));
		assertTrue(manager.isUrlExternal("http://m.newspaper.example/a/b"));
	}
}
