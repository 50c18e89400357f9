// The start command: the app in Robolectric, its host here, against the portal stand-in (see the README).
package portal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.cysaro.mobil.R;
import at.cysaro.mobil.activities.MainActivity;
import at.cysaro.mobil.fragments.TitleBarFragment;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItemListItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the portal stand-in and the app's launcher MainActivity in
 * Robolectric, lets the start page load, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Portal.start();
		WebPage.trackTasks();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebPage.settle();
		System.out.println("web view: " + shadowOf(WebPage.webView(activity)).getLastLoadedUrl()
				+ " " + shadowOf(WebPage.webView(activity)).getLastAdditionalHttpHeaders());
		WebPage.finish(activity);

		TitleBarFragment titleBar = (TitleBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.titleBarFragment);
		System.out.println("title bar: \"" + ((TextView) activity.findViewById(R.id.tvTitle)).getText()
				+ "\" colour #" + Integer.toHexString(titleBar.getColor()));
		ViewGroup toolBarItems = (ViewGroup) activity.findViewById(R.id.rlToolBarItems);
		for (int i = 0; i < toolBarItems.getChildCount(); i++)
		{
			ViewGroup item = (ViewGroup) toolBarItems.getChildAt(i);
			View badge = item.getChildAt(1);
			System.out.println("tool bar item: " + ((ToolBarItem) item.getChildAt(0).getTag()).getName()
					+ (badge instanceof TextView ? " badge " + ((TextView) badge).getText() : ""));
		}
		for (MainToolBarItemListItem item : ((MainToolBarItem) activity.findViewById(R.id.ivMainToolBarItem).getTag()).getItems())
			System.out.println("main tool bar item: " + item.getLabel());
		for (Ressort ressort : DSManager.getInstance(activity).getBootstrapData().getChildren())
			System.out.println("root ressort: " + ressort.getLabel());
	}
}
