/*
 * Toolbar that adds one main item icon beside the shared toolbar row. The main item is kept in a
 * field, so an item given to setMainToolBarItem before the view exists is applied when
 * updateToolBarItemIcons runs later. Its icon view shares onClick with the row icons.
 */
package at.cysaro.mobil.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.AsyncBitmapLoader;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItem;

/**
 * Defines custom items that can only be part of the main toolbar
 * 
 */
public class ToolBarFragment extends BaseBarFragment {

	private ImageView ivMainToolBarItem;
	
	private MainToolBarItem mainToolBarItem;
	
	private OnToolBarFragmentListener onToolBarFragmentListener;
	
	public interface OnToolBarFragmentListener {
		void onMainToolBarItemClick(MainToolBarItem item);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toolbar, container, false);
	}
    
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ivMainToolBarItem = (ImageView)view.findViewById(R.id.ivMainToolBarItem);
		ivMainToolBarItem.setOnClickListener(this);		
	}

	@Override
	public void updateToolBarItemIcons() {
		super.updateToolBarItemIcons();
		// Reloading goes through setMainToolBarItem, which fetches the icon path again and re-tags
		// the view.
		if (ivMainToolBarItem != null && mainToolBarItem != null)
			setMainToolBarItem(mainToolBarItem);
	}

	public void setMainToolBarItem(MainToolBarItem item) {
		mainToolBarItem = item;
		if (item == null || ivMainToolBarItem == null)
			return;
		
		String mainToolBarItemIconPath = DSManager.getInstance(getActivity()).getToolBarItemIconPath(item);
		AsyncBitmapLoader.loadBitmap(mainToolBarItemIconPath, ivMainToolBarItem, getActivity()); 
		ivMainToolBarItem.setTag(item);
	}
	
	@Override 
	public void onClick(View v) {
		// The base class first handles ToolBarItem tags. A MainToolBarItem tag is then reported to
		// the separate main-item listener, which is set only through setOnToolBarFragmentListener.
		super.onClick(v);		
		if (v.getTag() instanceof MainToolBarItem && onToolBarFragmentListener != null)
			onToolBarFragmentListener.onMainToolBarItemClick((MainToolBarItem)v.getTag());
	}
	
	public void setOnToolBarFragmentListener(OnToolBarFragmentListener onToolBarFragmentListener) {
		this.onToolBarFragmentListener = onToolBarFragmentListener;
	}
}
