/*
 * Checks the sitemap screen that MainActivity opens for result, either by the menu key or by a tap
 * on the sitemap icon. The tests cover its list of ressorts, going into a ressort through a row's
 * accessory, climbing back up by back button and back key, finishing by close icon and logo, and a
 * chosen ressort's result making MainActivity load that ressort as a root page. sitemap() builds
 * the activity that MainActivity asked to start, row() gets a row from the list's adapter, and
 * title() reads the title bar. The last test drives SitemapListAdapter on its own to check a
 * recycled row.
 */
package at.cysaro.mobil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.cysaro.mobil.activities.MainActivity;
import at.cysaro.mobil.activities.RootActivity;
import at.cysaro.mobil.activities.SitemapActivity;
import at.cysaro.mobil.fragments.viewmodelobjects.ContentViewModel;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.renderer.SitemapListAdapter;
import at.cysaro.mobil.renderer.sidebar.RessortCircle;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import portal.WebPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the sitemap. */
public class SitemapTest extends AppTestBase
{
	private static View row(SitemapActivity sitemap, int position)
	{
		ListView list = (ListView) sitemap.findViewById(R.id.listView1);
		// A fresh row from the adapter that is not laid out and is not the list's own child. Its
		// texts and visibilities can be read, but not its size.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(Activity activity)
	{
		return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
	}

	private static SitemapActivity sitemap(MainActivity activity) throws Exception
	{
		// Consumes the next activity started for result, so each opening needs its own call. setup
		// takes the built activity through create, start, resume and visible before settle.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SitemapActivity.class.getName(), started.intent.getComponent().getClassName());
		SitemapActivity sitemap = Robolectric.buildActivity(SitemapActivity.class, started.intent).setup().get();
		WebPage.settle();
		return sitemap;
	}

	@Test
	public void menuKeyOrSitemapIconOpensSitemapWhoseRessortLoadsAsRootPage() throws Exception
	{
		MainActivity activity = start();
		// The menu key opens a sitemap that is only checked for, then left behind.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		sitemap(activity);

		// A down and an up at the icon's corner, with no looper time between them, make a tap. The
		// tap opens the sitemap rather than the sidebar that a held press brings up.
		float x = activity.getResources().getDisplayMetrics().widthPixels - 5, y = activity.getResources().getDisplayMetrics().heightPixels - 5;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		SitemapActivity sitemap = sitemap(activity);

		assertEquals(activity.getString(R.string.sitemap_title), title(sitemap));
		// The top level shows four rows. Row 1 is Inland, whose circle carries ressort 2001, and
		// row 0 shows no accessory.
		assertEquals(4, ((ListView) sitemap.findViewById(R.id.listView1)).getCount());
		View inland = row(sitemap, 1);
		assertEquals("Inland", ((TextView) inland.findViewById(R.id.textView)).getText().toString());
		assertEquals("2001", ((RessortCircle) inland.findViewById(R.id.categoryCircle)).getRessort().getID());
		assertEquals(View.GONE, row(sitemap, 0).findViewById(R.id.accessoryLayout).getVisibility());
		// getChildAt reads a row that the list itself laid out, where the circle and the cell
		// selector must have a height above zero.
		View shown = ((ListView) sitemap.findViewById(R.id.listView1)).getChildAt(1);
		assertTrue(shown.findViewById(R.id.categoryCircle).getHeight() > 0 && shown.findViewById(R.id.cellSelectorView).getHeight() > 0);

		// The accessory opens the ressort's children in place: the title becomes Inland and the
		// back button is labelled with the level above.
		click(inland.findViewById(R.id.accessoryLayout));
		assertEquals("Inland", title(sitemap));
		assertEquals(activity.getString(R.string.sitemap_title), ((Button) sitemap.findViewById(R.id.btnBack)).getText().toString());
		// Choosing a row, Wien as the result shows, finishes the sitemap with that ressort as its
		// result.
		click(row(sitemap, 0).findViewById(R.id.cellSelectorView));
		assertTrue(sitemap.isFinishing());

		Intent result = shadowOf(sitemap).getResultIntent();
		assertEquals("Wien", ((Ressort) result.getSerializableExtra(SitemapActivity.EXTRA_SELECTED_RESSORT)).getLabel());
		// The result goes back to MainActivity as SitemapActivity's RESULT_OK. MainActivity then
		// starts RootActivity on Wien's page, ressort 2101.
		shadowOf(activity).receiveResult(new Intent(activity, SitemapActivity.class), Activity.RESULT_OK, result);
		RootActivity root = follow(activity);
		assertTrue(portal.requests.toString().contains("GET m.newspaper.example/wien"));
		assertEquals("2101", ((ContentViewModel) root.getIntent().getSerializableExtra("contentViewModel")).getRessortID());
	}

	@Test
	public void backStackTitlesBackAndCloseAndLogo() throws Exception
	{
		MainActivity activity = start();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		SitemapActivity sitemap = sitemap(activity);
		// Sport is row 2 at the top level and Fußball is row 0 under Sport. Two levels down, the
		// back button names the parent, Sport.
		click(row(sitemap, 2).findViewById(R.id.accessoryLayout));
		click(row(sitemap, 0).findViewById(R.id.accessoryLayout));
		assertEquals("Fußball", title(sitemap));
		assertEquals("Sport", ((Button) sitemap.findViewById(R.id.btnBack)).getText().toString());
		assertEquals("Bundesliga", ((TextView) row(sitemap, 0).findViewById(R.id.textView)).getText().toString());

		// The back button climbs one level. The back key then reaches the top, where the back
		// button is hidden, and at the top the back key finishes the screen.
		click(sitemap, R.id.btnBack);
		assertEquals("Sport", title(sitemap));
		sitemap.onBackPressed();
		WebPage.settle();
		assertEquals(activity.getString(R.string.sitemap_title), title(sitemap));
		assertEquals(View.GONE, sitemap.findViewById(R.id.btnBack).getVisibility());
		sitemap.onBackPressed();
		assertTrue(sitemap.isFinishing());

		// The close icon and the left item each finish a sitemap. Each pass opens a new one with
		// the menu key, because sitemap() consumes the start.
		for (int id : new int[] { R.id.ivClose, R.id.ivLeftItem })
		{
			activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			sitemap = sitemap(activity);
			click(sitemap, id);
			assertTrue(sitemap.isFinishing());
		}
	}

	@Test
	public void rowRecycledFromColourlessRessortShowsColouredOnesCircle()
	{
		Ressort colourless = new Ressort(), coloured = new Ressort();
		// A ressort with colour 0 gets a row whose circle layout is hidden.
		colourless.setColor(0);
		coloured.setColor(Color.BLUE);
		SitemapListAdapter adapter = new SitemapListAdapter(RuntimeEnvironment.getApplication(), R.layout.row_sitemap,
				new ArrayList<Ressort>(Arrays.asList(colourless, coloured)), null);
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.circleLayout).getVisibility());

		// Passing the first row back as the convert view reuses it for the coloured ressort. The
		// reused row must show its circle layout again and keep the text's left margin at 0.
		row = adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.circleLayout).getVisibility());
		assertEquals(0, ((RelativeLayout.LayoutParams) row.findViewById(R.id.textView).getLayoutParams()).leftMargin);
	}
}
