/*
 * Checks the ressort sidebar. In portrait, a long press on the sitemap icon in the bottom right
 * corner adds a sidebar to rlContent, and dragging over its circles names each ressort in the
 * indicator until a release starts RootActivity for it. In landscape the sidebar sits in the
 * layout and takes touches itself. resume and layout bring a screen up and size it by hand, touch
 * feeds in synthetic events, and circleY turns a circle number into the y to touch. startPortrait
 * must run before longPress, because it sets the x, y and titleBar fields that the tests touch at.
 */
package at.cysaro.mobil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import at.cysaro.mobil.activities.MainActivity;
import at.cysaro.mobil.activities.RootActivity;
import at.cysaro.mobil.fragments.viewmodelobjects.ContentViewModel;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.renderer.sidebar.RessortCircle;
import at.cysaro.mobil.renderer.sidebar.RessortSidebar;
import at.cysaro.mobil.renderer.sidebar.RessortSidebarIndicator;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import portal.WebPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: the ressort sidebar, in portrait and in landscape. The sidebar asks for a new layout on
 * every frame, which never lets Robolectric's main looper idle, so these screens are kept off a
 * window and laid out by the test.
 */
public class SidebarTest extends AppTestBase
{
	private static <T extends Activity> T resume(Class<T> activityClass, Intent intent) throws Exception
	{
		// Drives the lifecycle by hand up to resume, passing the intent through, which is null for
		// the launcher. settle then runs the main looper until it and any AsyncTasks run through
		// trackTasks have nothing left to do.
		T activity = Robolectric.buildActivity(activityClass, intent).create().start().postCreate(null).resume().get();
		WebPage.settle();
		return activity;
	}

	/** Plays the window's part: the screen fills the display and is laid out once. */
	private static void layout(Activity activity)
	{
		// The decor view gets the display's size by having its right and bottom edges set, since
		// no window sizes it. Its first child, the content, is then measured at exactly that size
		// and laid out at the origin. Views added later keep zero size until this runs again,
		// which is why longPress calls it.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int width = Helper.getDisplayWidthPixels(activity), height = Helper.getDisplayHeightPixels(activity);
		decor.setRight(width);
		decor.setBottom(height);
		View content = decor.getChildAt(0);
		content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, width, height);
	}

	private static void touch(Activity activity, View target, int action, float x, float y)
	{
		// Down time and event time are both now, with no meta state. A null target sends the event
		// through the activity's dispatch, as a finger on the screen would; otherwise the event
		// goes straight to the given view.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		if (target == null)
			activity.dispatchTouchEvent(event);
		else
			target.dispatchTouchEvent(event);
	}

	/** The raw y of the middle of the sidebar's circle number n, by the sidebar's own rule. */
	private static float circleY(Activity activity, RessortSidebar sidebar, int n, int titleBarHeight)
	{
		// Each circle gets an equal slot of the sidebar's height, less 3 dip at the top and 3 at
		// the bottom, and circle n's middle is half a slot before its slot ends, below 25 dip and
		// the title bar. If 3 and 25 dip convert to 3 and 25 pixels, a 306 pixel sidebar with 3
		// circles has slots of (306 - 6) / 3 = 100. With a title bar of 44, circle 2 then lies at
		// 25 + 44 + 1.5 * 100 = 219.
		float slot = (sidebar.getHeight() - 2 * Helper.convertDipToPixels(activity, 3)) / sidebar.getChildCount();
		return Helper.convertDipToPixels(activity, 25) + titleBarHeight + (n - 0.5f) * slot;
	}

	private static RessortSidebar portraitSidebar(MainActivity activity)
	{
		// The portrait sidebar is found by its type among rlContent's children. Null means no
		// sidebar is showing, which the tests assert both before the long press fires and after
		// release.
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.rlContent);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof RessortSidebar)
				return (RessortSidebar) content.getChildAt(i);
		return null;
	}

	private static RessortSidebar longPress(MainActivity activity, float x, float y)
	{
		// Only the down event is sent, so the gesture stays open for the moves and the up that the
		// tests send afterwards.
		touch(activity, null, MotionEvent.ACTION_DOWN, x, y);
		assertNull(portraitSidebar(activity));
		// Moving the looper's clock on by 500 ms lets the long press fire and add the sidebar.
		// idleFor stops after this fixed span, unlike settle, which waits for an idle looper that
		// the sidebar's per-frame layout requests hold off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The new sidebar has no height until the screen is laid out again, and circleY divides
		// that height into slots.
		layout(activity);
		return portraitSidebar(activity);
	}

	/** The sitemap icon's corner, and the title bar's height. */
	private float x, y;
	private int titleBar;

	private MainActivity startPortrait() throws Exception
	{
		MainActivity activity = resume(MainActivity.class, null);
		// Ends the launcher's page load and answers its page info call, so the start is complete
		// before any touch.
		WebPage.finish(activity);
		// 5 pixels in from the display's right and bottom edges, so the press lands on the sitemap
		// icon's corner.
		x = Helper.getDisplayWidthPixels(activity) - 5;
		y = Helper.getDisplayHeightPixels(activity) - 5;
		titleBar = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
		return activity;
	}

	@Test
	public void longPressOnSitemapIconShowsSidebarWhoseReleaseLoadsTheRessort() throws Exception
	{
		MainActivity activity = startPortrait();

		RessortSidebar sidebar = longPress(activity, x, y);
		assertEquals(3, sidebar.getChildCount());
		// In portrait the indicator that shows the label is the activity's root layout itself.
		RessortSidebarIndicator indicator = (RessortSidebarIndicator) activity.findViewById(R.id.rootLayout);
		// Moving to circle 3 and then to circle 2 shows that the label follows the finger.
		touch(activity, null, MotionEvent.ACTION_MOVE, x, circleY(activity, sidebar, 3, titleBar));
		assertEquals("Sport", indicator.getLabelText());
		touch(activity, null, MotionEvent.ACTION_MOVE, x, circleY(activity, sidebar, 2, titleBar));
		assertEquals("Inland", indicator.getLabelText());
		// Releasing on circle 2 removes the sidebar and starts RootActivity for that ressort,
		// whose ID arrives in the serialized ContentViewModel extra.
		touch(activity, null, MotionEvent.ACTION_UP, x, circleY(activity, sidebar, 2, titleBar));

		assertNull(portraitSidebar(activity));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RootActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2001", ((ContentViewModel) started.getSerializableExtra("contentViewModel")).getRessortID());
	}

	@Test
	public void releaseOnSelectedRessortOrBesideLoadsNothing() throws Exception
	{
		MainActivity activity = startPortrait();

		RessortSidebar sidebar = longPress(activity, x, y);
		// Circle 1 is the selected one, and its label is the start page's, Seite 1.
		assertTrue(((RessortCircle) sidebar.getChildAt(0)).isSelected());
		touch(activity, null, MotionEvent.ACTION_MOVE, x, circleY(activity, sidebar, 1, titleBar));
		assertEquals("Seite 1", ((RessortSidebarIndicator) activity.findViewById(R.id.rootLayout)).getLabelText());
		// Releasing on the selected circle removes the sidebar but starts nothing.
		touch(activity, null, MotionEvent.ACTION_UP, x, circleY(activity, sidebar, 1, titleBar));
		assertNull(portraitSidebar(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A second long press works after the first. Releasing at x = 10, far left of the sidebar
		// at the right edge, also loads nothing, even after a move over circle 3.
		sidebar = longPress(activity, x, y);
		touch(activity, null, MotionEvent.ACTION_MOVE, x, circleY(activity, sidebar, 3, titleBar));
		touch(activity, null, MotionEvent.ACTION_UP, 10, circleY(activity, sidebar, 3, titleBar));
		assertNull(portraitSidebar(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeLayoutHoldsSidebarWithCurrentRessortSelected() throws Exception
	{
		// Runs the launcher start first, here with landscape resources. The fields it sets are not
		// used below, because this test keeps its own x.
		startPortrait();
		// Root ressort index 1 goes to RootActivity, so child 1, the second circle, is expected to
		// be selected.
		Intent intent = new Intent().putExtra("contentViewModel",
				new ContentViewModel(DSManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getRootRessortAtIndex(1), ContentViewModel.ViewMode.ROOT));
		RootActivity root = resume(RootActivity.class, intent);
		layout(root);
		RessortSidebar sidebar = (RessortSidebar) root.findViewById(R.id.categorysidebar);
		assertEquals(3, sidebar.getChildCount());
		assertTrue(((RessortCircle) sidebar.getChildAt(1)).isSelected());

		float x = Helper.getDisplayWidthPixels(root) - 5;
		// In landscape the touches go straight to the sidebar, and circleY gets 0 for the title
		// bar. The indicator has its own id here, unlike the portrait root layout.
		touch(root, sidebar, MotionEvent.ACTION_DOWN, x, circleY(root, sidebar, 3, 0));
		touch(root, sidebar, MotionEvent.ACTION_MOVE, x, circleY(root, sidebar, 3, 0));
		assertEquals("Sport", ((RessortSidebarIndicator) root.findViewById(R.id.indicator)).getLabelText());
		touch(root, sidebar, MotionEvent.ACTION_UP, x, circleY(root, sidebar, 3, 0));
		Intent started = shadowOf(root).getNextStartedActivity();
		assertEquals("3001", ((ContentViewModel) started.getSerializableExtra("contentViewModel")).getRessortID());
		// a tap without a move loads the ressort tapped
		touch(root, sidebar, MotionEvent.ACTION_DOWN, x, circleY(root, sidebar, 1, 0));
		touch(root, sidebar, MotionEvent.ACTION_UP, x, circleY(root, sidebar, 1, 0));
		started = shadowOf(root).getNextStartedActivity();
		assertEquals("1192182008384", ((ContentViewModel) started.getSerializableExtra("contentViewModel")).getRessortID());

		// a second start sets the launcher's sidebar's ressorts twice; its circles still answer touch
		MainActivity launcher = resume(MainActivity.class, null);
		WebPage.finish(launcher);
		layout(launcher);
		// The launcher in landscape also has a categorysidebar in its layout, and its circle 2
		// answers with 2001, the same ressort as in portrait.
		sidebar = (RessortSidebar) launcher.findViewById(R.id.categorysidebar);
		touch(launcher, sidebar, MotionEvent.ACTION_DOWN, x, circleY(launcher, sidebar, 2, 0));
		touch(launcher, sidebar, MotionEvent.ACTION_UP, x, circleY(launcher, sidebar, 2, 0));
		started = shadowOf(launcher).getNextStartedActivity();
		assertEquals("2001", ((ContentViewModel) started.getSerializableExtra("contentViewModel")).getRessortID());
	}
}
