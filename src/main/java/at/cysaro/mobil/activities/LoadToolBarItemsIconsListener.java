/*
 * Refreshes toolbar icons once the data manager reports that its icon load has finished. It looks
 * up the tool bar and title bar fragments by id and asks each one to update, skipping any that is
 * absent.
 */
package at.cysaro.mobil.activities;

import android.support.v4.app.FragmentManager;

import at.cysaro.mobil.R;
import at.cysaro.mobil.fragments.TitleBarFragment;
import at.cysaro.mobil.fragments.ToolBarFragment;
import at.cysaro.mobil.manager.DSManager;

import java.lang.ref.WeakReference;

public class LoadToolBarItemsIconsListener implements DSManager.OnLoadToolBarItemIconsListener
{
	/**
	 * Held weakly, so a pending icon load does not keep a gone activity's fragment manager
	 * reachable; once it is cleared, the callback does nothing.
	 */
	WeakReference<FragmentManager> fragmentManager;

	public LoadToolBarItemsIconsListener(FragmentManager fragmentManager) {
		this.fragmentManager = new WeakReference<FragmentManager>(fragmentManager);
	}
	
	@Override
	public void onLoadToolBarItemIconsFinished()
	{
		if(fragmentManager != null && fragmentManager.get() != null) {
			ToolBarFragment toolBarFragment = (ToolBarFragment) fragmentManager.get().findFragmentById(R.id.toolBarFragment);
			if (toolBarFragment != null) {
				toolBarFragment.updateToolBarItemIcons();
			}
	
			TitleBarFragment titleBarFragment = (TitleBarFragment) fragmentManager.get().findFragmentById(R.id.titleBarFragment);
			if (titleBarFragment != null) {
				titleBarFragment.updateToolBarItemIcons();
			}
		}
	}
}
