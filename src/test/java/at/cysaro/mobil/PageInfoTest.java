/*
 * Robolectric tests of page info, the JSON the loaded page passes in, which sets the root and
 * title bar colours, the toolbar items with badges and icons, the ressort's article list and
 * page-view tracking. Further tests check that malformed JSON leaves the screen as it was and how
 * parsePageProperties maps each field and its defaults. The last test checks that icons are
 * fetched again only once their stored load time is more than an hour old.
 */
package at.cysaro.mobil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cysaro.mobil.activities.MainActivity;
import at.cysaro.mobil.fragments.TitleBarFragment;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.manager.businessobjects.PageProperties;
import at.cysaro.mobil.manager.businessobjects.toolbar.BaseToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItem;
import at.cysaro.mobil.renderer.JavaScriptInterface;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import de.spring.mobile.oewa.SpringMobileOEWA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import portal.WebPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: page info, and the parsing and icon rules it rests on. */
public class PageInfoTest extends AppTestBase
{
	private static int colour(android.view.View view)
	{
		// Throws ClassCastException if the background is not a plain colour drawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static TitleBarFragment titleBar(MainActivity activity)
	{
		return (TitleBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.titleBarFragment);
	}

	@Test
	public void pageInfoSetsColoursToolItemsIconsArticlesAndTracking() throws Exception
	{
		MainActivity activity = start();

		// rlRoot takes the page colour and the title bar the context colour; the title text starts
		// empty.
		assertEquals(Color.parseColor("#C62828"), colour(activity.findViewById(R.id.rlRoot)));
		assertEquals(Color.parseColor("#8E0000"), titleBar(activity).getColor());
		assertEquals("", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

		// Two tool groups; in each, index 0 is the icon view tagged with its ToolBarItem and index
		// 1 is the badge text.
		ViewGroup items = (ViewGroup) activity.findViewById(R.id.rlToolBarItems);
		assertEquals(2, items.getChildCount());
		ViewGroup info = (ViewGroup) items.getChildAt(0);
		assertEquals("info", ((ToolBarItem) info.getChildAt(0).getTag()).getName());
		TextView badge = (TextView) info.getChildAt(1);
		assertEquals("3", badge.getText().toString());
		assertEquals(Color.parseColor("#FFEB3B"), badge.getCurrentTextColor());
		assertEquals(2, ((MainToolBarItem) activity.findViewById(R.id.ivMainToolBarItem).getTag()).getItems().size());

		// The relative icon path is fetched from the mobil.news.example host, and the tool icon
		// and main tool icon both end up with bitmaps.
		assertTrue(portal.requests.toString(), portal.requests.toString().contains("GET mobil.news.example/icons/info.png"));
		assertNotNull(((BitmapDrawable) ((ImageView) info.getChildAt(0)).getDrawable()).getBitmap());
		assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivMainToolBarItem)).getDrawable()).getBitmap());

		// The start ressort has three article children, the analytics tracker holds one page view
		// with the page URL, and the first committed measurement record has this cp value.
		assertEquals(3, DSManager.getInstance(activity).getRessort("1192182008384").getArticleChildren().size());
		assertEquals(Collections.singletonList("http://m.newspaper.example/seite1"), GoogleAnalyticsTracker.getInstance().pageViews);
		assertEquals("RedCont/Nachrichten/Startseite", SpringMobileOEWA.COMMITTED.get(0).get("cp"));
	}

	@Test
	public void invalidPageInfoChangesNothing() throws Exception
	{
		MainActivity activity = start();
		JavaScriptInterface page = (JavaScriptInterface) shadowOf(WebPage.webView(activity)).getJavascriptInterface("android_interface");

		// JSON cut off inside the tools array fails to parse, so the colours and the tool count
		// stay as before.
		page.receivedPageProperties("{\"isRessort\": true, \"tools\": [");
		WebPage.settle();

		assertEquals(Color.parseColor("#C62828"), colour(activity.findViewById(R.id.rlRoot)));
		assertEquals(Color.parseColor("#8E0000"), titleBar(activity).getColor());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.rlToolBarItems)).getChildCount());
	}

	@Test
	public void parsesToolsBadgesAndMainToolItems() throws Exception
	{
		// A one-element array lets the anonymous listener store its result; settle runs the parse
		// before the result is read.
		final PageProperties[] parsed = new PageProperties[1];
		// In this JSON refresh 2 is seconds and becomes 2000 ms. A badge colour string is parsed,
		// and a badge without one stays white. Items that are not an array give null. A tool
		// without icon or badge has nulls for both, and an empty item object gives a sub-item with
		// a null URL.
		DSManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).parsePageProperties("{\"isObject\": true, \"ID\": \"7\", \"refresh\": 2,"
				+ " \"mainTool\": {\"icon\": \"m.png\", \"badge\": {\"value\": \"1\", \"color\": \"#00FF00\"},"
				+ "   \"items\": [{\"name\": \"N\", \"ID\": \"9\", \"URL\": \"u\", \"label\": \"L\"}]},"
				+ " \"tools\": [{\"name\": \"a\", \"icon\": \"a.png\", \"badge\": {\"value\": \"5\"}, \"items\": \"none\"},"
				+ "   {\"name\": \"b\", \"items\": [{\"URL\": \"mailto:\", \"mailSubject\": \"S\", \"mailBody\": \"B\"}, {}]}]}",
				new DSManager.OnParsePagePropertiesListener()
				{
					@Override
					public void onParsePagePropertiesSucceeded(PageProperties pageProperties)
					{
						parsed[0] = pageProperties;
					}
				});
		WebPage.settle();
		PageProperties page = parsed[0];

		assertTrue(page.isObject());
		assertEquals(2000, page.getMaximalMillis());
		MainToolBarItem main = page.getMainToolBarItem();
		assertEquals("m.png", main.getIconUrl());
		assertEquals(Color.GREEN, main.getBadge().getColor());
		assertEquals("N", main.getItems().get(0).getName());
		assertEquals("9", main.getItems().get(0).getID());
		assertEquals("u", main.getItems().get(0).getUrl());
		assertEquals("L", main.getItems().get(0).getLabel());

		ToolBarItem a = page.getToolBarItems().get(0);
		assertEquals("5", a.getBadge().getValue());
		assertEquals(Color.WHITE, a.getBadge().getColor());
		assertNull(a.getItems());
		ToolBarItem b = page.getToolBarItems().get(1);
		assertNull(b.getIconUrl());
		assertNull(b.getBadge());
		assertEquals("S", b.getItems().get(0).getMailSubject());
		assertEquals("B", b.getItems().get(0).getMailBody());
		assertNull(b.getItems().get(1).getUrl());
	}

	@Test
	public void iconsAreLoadedOnceAnHour() throws Exception
	{
		MainActivity activity = start();
		DSManager manager = DSManager.getInstance(activity);
		List<BaseToolBarItem> icons = new ArrayList<BaseToolBarItem>();
		// The relative path is resolved against the icon host, giving the URL that keys the stored
		// load time below.
		icons.add(new ToolBarItem("icons/info.png", null, "info", null));
		DSManager.OnLoadToolBarItemIconsListener nothing = new DSManager.OnLoadToolBarItemIconsListener()
		{
			@Override
			public void onLoadToolBarItemIconsFinished() {}
		};
		portal.requests.clear();

		manager.loadToolBarItemIcons(icons, nothing);
		WebPage.settle();
		// The start page loaded this icon moments before, so no request goes out.
		assertEquals(0, portal.requests.size());

		String url = "http://mobil.news.example/icons/info.png";
		// prefs_images maps each icon URL to its last load time; moving it back 61 minutes, past
		// the one-hour limit, makes the next call fetch the icon exactly once.
		activity.getSharedPreferences("prefs_images", Context.MODE_PRIVATE).edit()
				.putLong(url, System.currentTimeMillis() - 61 * 60 * 1000).commit();
		manager.loadToolBarItemIcons(icons, nothing);
		WebPage.settle();
		assertEquals(1, portal.requests.size());
	}
}
