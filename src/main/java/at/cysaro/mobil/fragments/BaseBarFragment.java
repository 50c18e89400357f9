/*
 * Builds a horizontal row of tappable toolbar icons inside the layout's rlToolBarItems container
 * and forwards taps to a registered listener. setToolBarItems creates one RelativeLayout wrapper
 * per item and places each wrapper to the right of the previous one. It starts an asynchronous
 * icon load from the path DSManager gives and tags the icon view with its item. The same tag lets
 * updateToolBarItemIcons find each icon again and lets onClick recover the tapped item. The
 * container is only looked up in onViewCreated, so items set before then are kept but produce no
 * views.
 */
package at.cysaro.mobil.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.AsyncBitmapLoader;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItem;

import java.util.List;

/**
 * Defines toolbar items that are part of every bar
 * 
 */
public abstract class BaseBarFragment extends Fragment implements OnClickListener {

	/**
	 * Last list passed to setToolBarItems; updateToolBarItemIcons walks it to reload icons.
	 */
	private List<ToolBarItem> toolBarItems;
	
	private RelativeLayout rlToolBarItems;
	
	private OnToolBarItemClickListener onToolBarItemClickListener;

	public void setOnToolBarItemClickListener(OnToolBarItemClickListener onToolBarItemClickListener) {
		this.onToolBarItemClickListener = onToolBarItemClickListener;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		rlToolBarItems = (RelativeLayout)view.findViewById(R.id.rlToolBarItems);
	}

	public void updateToolBarItemIcons() {
		if (rlToolBarItems == null || toolBarItems == null)
			return;
		
		for (ToolBarItem toolBarItem : toolBarItems) {
			// findViewWithTag compares tags with equals, so this finds the icon that
			// setToolBarItems tagged with this item.
			View toolBarItemView = rlToolBarItems.findViewWithTag(toolBarItem);
			if (toolBarItemView instanceof ImageView) {
				ImageView ivToolBarItem = (ImageView) toolBarItemView;
				String toolBarItemIconPath = DSManager.getInstance(getActivity()).getToolBarItemIconPath(toolBarItem);
				AsyncBitmapLoader.loadBitmap(toolBarItemIconPath, ivToolBarItem, getActivity());
			}
		}
	}
	
	public void setToolBarItems(List<ToolBarItem> toolBarItems) {
		this.toolBarItems = toolBarItems;
		if (rlToolBarItems == null)
			return;
		
		// Clearing first keeps each child's index equal to its counter value, which the RIGHT_OF
		// rule below relies on.
		rlToolBarItems.removeAllViews();
		if (toolBarItems == null)
			return;
		
		int counter = 0;
		for (ToolBarItem toolBarItem : toolBarItems) { 
			RelativeLayout rlItemRoot = new RelativeLayout(getActivity());
			ImageView ivIcon =  new ImageView(getActivity());
			ivIcon.setScaleType(ScaleType.CENTER);

			// Each wrapper needs an id so that the next wrapper can be anchored to it.
			String rlItemId = "centerItem" + counter;
			rlItemRoot.setId(rlItemId.hashCode());
			
			String toolBarItemIconPath = DSManager.getInstance(getActivity()).getToolBarItemIconPath(toolBarItem);
			AsyncBitmapLoader.loadBitmap(toolBarItemIconPath, ivIcon, getActivity());
			ivIcon.setBackgroundResource(R.drawable.buttonshighlightselectorsmall);
			
			LayoutParams rlLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Every item after the first is anchored to the wrapper added one step earlier; for
			// counter 2 that is child 1, whose id came from the string built with counter 1.
			if (counter > 0)
				rlLayoutParams.addRule(RelativeLayout.RIGHT_OF, rlToolBarItems.getChildAt(counter - 1).getId());
			rlItemRoot.setLayoutParams(rlLayoutParams);
			int leftRightPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.toolbar_item_left_right_padding); 
			rlItemRoot.setPadding(leftRightPadding, 0, leftRightPadding, 0);
			
			ivIcon.setOnClickListener(this);
			// The tag is what onClick and updateToolBarItemIcons use to map this view back to its
			// item.
			ivIcon.setTag(toolBarItem);
			
			LayoutParams rlLayoutParamsIcon = new LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen.toolbar_item_min_width), LayoutParams.MATCH_PARENT);
			rlItemRoot.addView(ivIcon, rlLayoutParamsIcon);
			
			rlToolBarItems.addView(rlItemRoot);
			
			// A badge is drawn as small text centred over the icon; it goes into the wrapper, not
			// the row, so the row still gains exactly one child per item.
			if (toolBarItem.getBadge() != null) {
				TextView badgeTextView = new TextView(getActivity());
				badgeTextView.setText(toolBarItem.getBadge().getValue());
				badgeTextView.setTextSize(9f);
				badgeTextView.setPadding(0, 0, 0, (int)Helper.convertDipToPixels(getActivity(), 3f));
				badgeTextView.setTextColor(toolBarItem.getBadge().getColor());
					
				LayoutParams rlLayoutParamsTextView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlLayoutParamsTextView.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				rlItemRoot.addView(badgeTextView, rlLayoutParamsTextView);
			}
			
			counter ++;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Views without a ToolBarItem tag are ignored, and with no listener set the tap is
		// dropped.
		if (v.getTag() instanceof ToolBarItem && onToolBarItemClickListener != null)
			onToolBarItemClickListener.onToolBarItemClick((ToolBarItem)v.getTag());
	}

	public interface OnToolBarItemClickListener {
		void onToolBarItemClick(ToolBarItem item);
	}
}
