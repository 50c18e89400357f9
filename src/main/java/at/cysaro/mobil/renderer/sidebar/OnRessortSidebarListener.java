/*
 * Callback through which the sidebar reports a newly selected Ressort to its owner.
 */
package at.cysaro.mobil.renderer.sidebar;

import at.cysaro.mobil.manager.businessobjects.Ressort;

public interface OnRessortSidebarListener {
	public void onRessortSelected(Ressort ressort);
}
