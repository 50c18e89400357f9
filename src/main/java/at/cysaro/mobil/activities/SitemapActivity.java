/*
 * Shows a drill-down list of ressorts built from the bootstrap data. Each level is a list fragment
 * pushed onto the back stack, with its label as the bread crumb title. Tapping a ressort returns
 * it to the caller as the result and finishes; tapping its accessory opens its children as a new
 * level. Each back stack change rewrites the title bar from the top two entries: the top one gives
 * the title, and the one below labels the back button.
 */
package at.cysaro.mobil.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import at.cysaro.mobil.R;
import at.cysaro.mobil.fragments.SitemapListFragment;
import at.cysaro.mobil.fragments.TitleBarFragment;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.manager.businessobjects.BootstrapData;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.renderer.SitemapListAdapter;

public class SitemapActivity extends FragmentActivity implements TitleBarFragment.OnTitleBarFragmentListener,
	SitemapListAdapter.OnSitemapItemClickedListener, FragmentManager.OnBackStackChangedListener
{
	/**
	 * Used both as the tag for replace and to detect whether a list level is already on screen.
	 */
	private static String TAG_CURRENT_FRAGMENT = SitemapActivity.class.getSimpleName() + ".TAG_CURRENT_FRAGMENT";
	
	/** Extra constant (key) for getting the extra selected ressort */
	public static String EXTRA_SELECTED_RESSORT = SitemapActivity.class.getSimpleName() + ".EXTRA_SELECTED_RESSORT";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sitemap);
		// Registered before the first fragment is pushed, so that push also updates the title bar.
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		TitleBarFragment titleBarFragment = (TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.titleBarFragment1);
		if(titleBarFragment != null) {
			titleBarFragment.setColor(getResources().getColor(R.color.sitemapTitlebarBackground));
			titleBarFragment.showCloseItem();
		}
		
		// After recreation the fragment manager restores the back stack itself, so only the title
		// bar is rebuilt from it.
		if(savedInstanceState == null) {
			BootstrapData bsData = DSManager.getInstance(this).getBootstrapData();
			if(bsData != null && bsData.getChildren() != null) {
				// A synthetic root wraps the top-level children under the sitemap title, so the
				// root uses the same list fragment as deeper levels. Without bootstrap children
				// nothing is pushed and the back stack stays empty.
				Ressort ressort = new Ressort();
				ressort.setRessortChildren(bsData.getChildren());
				ressort.setLabel(getString(R.string.sitemap_title));
				SitemapListFragment listFragment = SitemapListFragment.newInstance(ressort);
				addSiteMapListFragment(listFragment, ressort.getLabel());
			}
		} else {
			updateTitleBarFragmentFromBackstack();
		}
	}

	@Override
	public void onBackPressed()
	{
		// when current fragment is root fragment: close activity
		if (getSupportFragmentManager().getBackStackEntryCount() == 1)
		{
			// Popping the only entry would leave the content area empty, so the activity closes
			// instead.
			finish();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onRessortViewClicked(View view)
	{
		// Each row view carries its Ressort as its tag.
		Ressort ressort = (Ressort) view.getTag();
		Intent data = new Intent();
		data.putExtra(EXTRA_SELECTED_RESSORT, ressort);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onAccessoryViewClicked(View view)
	{
		Ressort ressort = (Ressort) view.getTag();
		if (ressort != null)
		{
			SitemapListFragment listFragment = SitemapListFragment.newInstance(ressort);
			addSiteMapListFragment(listFragment, ressort.getLabel());
		}
	}
	
	private void addSiteMapListFragment(SitemapListFragment listFragment, String breadCrumbTitle) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.rlContent, listFragment, TAG_CURRENT_FRAGMENT);
		fragmentTransaction.setBreadCrumbTitle(breadCrumbTitle);
		// Fades only when a list is already showing, so the root level appears without a
		// transition.
		if(getSupportFragmentManager().findFragmentByTag(TAG_CURRENT_FRAGMENT) != null) {
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		// Each level becomes its own back stack entry, which onBackPressed counts and the title
		// logic reads.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	@Override
	public void onLogoClick() {
		finish();
	}

	@Override
	public void onCloseClick() {
		finish();
	}

	@Override
	public void onReloadClick() { }
	
	@Override
	public void onBackClick() {		
		onBackPressed();
	}
	
	@Override
	public void onBackStackChanged() {
		updateTitleBarFragmentFromBackstack();
	}
	
	private void updateTitleBarFragmentFromBackstack() {
		TitleBarFragment titleBarFragment = (TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.titleBarFragment1);
		if(titleBarFragment != null) { 
			FragmentManager fragmentManager = getSupportFragmentManager();
			if(fragmentManager != null) { 
				int backStackEntryCount = fragmentManager.getBackStackEntryCount();
				// Example: with three levels the count is 3. Entry 2 gives the title and entry 1
				// labels the back button. With one level only the title is set, and the back
				// button stays hidden.
				if(backStackEntryCount-1 >= 0) {
						FragmentManager.BackStackEntry currentBackStackEntry = fragmentManager.getBackStackEntryAt(backStackEntryCount-1);
						if(currentBackStackEntry != null) {
							String breadCrumbTitle = (String) currentBackStackEntry.getBreadCrumbTitle();
							if(breadCrumbTitle != null && breadCrumbTitle.length() > 0) {
								titleBarFragment.setTitle(breadCrumbTitle);
							}
							// Hidden first, then shown again below only when a lower entry has a
							// non-empty title.
							titleBarFragment.hideBackButton();
						}
				}
				
				if(backStackEntryCount-2 >= 0) {
					FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-2);
					if(backStackEntry != null) {
						String breadCrumbTitle = (String) backStackEntry.getBreadCrumbTitle();
						if(breadCrumbTitle != null && breadCrumbTitle.length() > 0) {
							titleBarFragment.showBackButton(breadCrumbTitle);
						}
					}
				}
			}
		}
	}
}
