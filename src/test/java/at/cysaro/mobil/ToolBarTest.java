/*
 * Checks the tool bar. A tool item's icon acts by the sub-items of its ToolBarItem tag: one
 * sub-item loads its URL in a new MainActivity, several open a sharing sheet of buttons, null does
 * nothing, and an empty list still opens the sheet. The main tool item opens a list of ressorts,
 * Inland and Sport. The list closes by its close icon, by its background or by the main item
 * again, and an item in it loads RootActivity. Last, the test checks the list fragment rebuilt
 * from its arguments and a tool bar fragment added to a container, as the fragment manager would
 * make them.
 */
package at.cysaro.mobil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import at.cysaro.mobil.activities.MainActivity;
import at.cysaro.mobil.activities.RootActivity;
import at.cysaro.mobil.fragments.SharingFragment;
import at.cysaro.mobil.fragments.ToolBarFragment;
import at.cysaro.mobil.fragments.ToolBarListFragment;
import at.cysaro.mobil.fragments.viewmodelobjects.ContentViewModel;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItemSubItem;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import portal.WebPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: the tool bar's items and its main item. */
public class ToolBarTest extends AppTestBase
{
	private static ViewGroup toolItem(MainActivity activity, int index)
	{
		// Each entry in rlToolBarItems is a group whose first child is the icon that takes the
		// click and carries the ToolBarItem tag.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rlToolBarItems)).getChildAt(index);
	}

	private static ContentViewModel viewModel(Intent intent)
	{
		return (ContentViewModel) intent.getSerializableExtra("contentViewModel");
	}

	@Test
	public void itemWithOneSubItemLoadsItsUrlKeepingRessortAndLabel() throws Exception
	{
		MainActivity activity = start();
		// Item 0 has one sub-item. Its URL opens in a new MainActivity whose view model keeps the
		// start page's ressort ID and label.
		click(toolItem(activity, 0).getChildAt(0));

		MainActivity next = follow(activity);
		ContentViewModel model = viewModel(next.getIntent());
		assertEquals("http://m.newspaper.example/impressum", model.getUri());
		assertEquals("1192182008384", model.getRessortID());
		assertEquals("Seite 1", model.getLabel());
		assertTrue(portal.requests.toString().contains("GET m.newspaper.example/impressum"));
	}

	@Test
	public void itemWithSeveralSubItemsOpensSharingSheet() throws Exception
	{
		MainActivity activity = start();
		// Item 1 has two sub-items, so the sharing sheet holds two buttons: a mail share and a web
		// share.
		click(toolItem(activity, 1).getChildAt(0));
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.sharingcontentlayout);
		assertEquals(2, buttons.getChildCount());

		click(buttons.getChildAt(0));
		// The mail button starts a chooser around an ACTION_SEND of type text/html. Its subject is
		// the page label, and its text is the label, a space and the page URL.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("Seite 1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Seite 1 http://m.newspaper.example/seite1", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		Button web = (Button) buttons.getChildAt(1);
		assertEquals("Im Web teilen", web.getText().toString());
		click(web);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.org/teilen?u=seite1", view.getDataString());
		// a button that no app views leaves the sheet as it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(web);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Touching the sheet's root layout closes the sheet and pops its back stack entry.
		click(activity, R.id.sharingrootlayout);
		assertNull(activity.findViewById(R.id.sharingrootlayout));
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void subItemsRuleOneLoadsSeveralOrNoneShareNullDoesNothing() throws Exception
	{
		MainActivity activity = start();
		// These items replace the icon's tag, which the click reads.
		ToolBarItem none = new ToolBarItem(null, null, "none", null);
		ToolBarItem empty = new ToolBarItem(null, null, "empty", new ArrayList<ToolBarItemSubItem>());
		android.view.View icon = toolItem(activity, 0).getChildAt(0);

		icon.setTag(none);
		// With null sub-items nothing starts and no fragment is added.
		click(icon);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

		icon.setTag(empty);
		// An empty list is not handled as null: the click adds SharingFragment to rlRoot with one
		// back stack entry.
		click(icon);
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlRoot) instanceof SharingFragment);
	}

	@Test
	public void mainItemOpensListWhoseItemLoadsRootPageAndWhichClosesThreeWays() throws Exception
	{
		MainActivity activity = start();
		click(activity, R.id.ivMainToolBarItem);
		ListView list = (ListView) activity.findViewById(R.id.lvItems);
		assertEquals("Inland", list.getAdapter().getItem(0));
		assertEquals("Sport", list.getAdapter().getItem(1));
		// The list fragment's arguments are kept here so that the fragment can be rebuilt at the
		// end of the test.
		Bundle arguments = activity.getSupportFragmentManager().findFragmentByTag("toolBarListFragment").getArguments();

		// The list closes in three ways, each checked by lvItems being gone: its close icon, the
		// background view, and a second tap on the main item.
		click(activity.getSupportFragmentManager().findFragmentByTag("toolBarListFragment").getView().findViewById(R.id.ivClose));
		assertNull(activity.findViewById(R.id.lvItems));
		click(activity, R.id.ivMainToolBarItem);
		click(activity, R.id.vBackground);
		assertNull(activity.findViewById(R.id.lvItems));
		click(activity, R.id.ivMainToolBarItem);
		click(activity, R.id.ivMainToolBarItem);
		assertNull(activity.findViewById(R.id.lvItems));

		click(activity, R.id.ivMainToolBarItem);
		list = (ListView) activity.findViewById(R.id.lvItems);
		// Clicking the first item closes the list and starts RootActivity in ROOT view mode for
		// Inland, 2001. Its title puts a single right-pointing angle quotation mark before the
		// label.
		shadowOf(list).performItemClick(0);
		WebPage.settle();
		assertNull(activity.findViewById(R.id.lvItems));
		RootActivity root = follow(activity);
		ContentViewModel model = viewModel(root.getIntent());
		assertEquals(ContentViewModel.ViewMode.ROOT, model.getViewMode());
		assertEquals("2001", model.getRessortID());
		assertTrue(portal.requests.toString().contains("GET m.newspaper.example/inland"));
		assertEquals("\u203A Inland", ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());

		// the list as the system recreates it from its class and arguments, and the tool bar
		// added to a container, as the fragment manager adds them
		Fragment recreated = Fragment.instantiate(activity, ToolBarListFragment.class.getName(), arguments);
		ToolBarFragment added = new ToolBarFragment();
		activity.getSupportFragmentManager().beginTransaction().add(R.id.rlContent, recreated).add(R.id.rlContent, added).commit();
		WebPage.settle();
		assertEquals("Sport", ((ListView) recreated.getView().findViewById(R.id.lvItems)).getAdapter().getItem(1));
		// The tool bar's view must hang under rlContent, the container it was added to.
		assertSame(activity.findViewById(R.id.rlContent), added.getView().getParent());
	}
}
