/*
 * Shows a pop-up list of toolbar items and reports a tap on an item, or on the close icon or
 * background, to a registered listener. newInstance stores a copy of the items in the fragment
 * arguments, and onCreate reads them back into items. onViewCreated binds the list and the two
 * close targets. onStart plays the pop-up animation and fills the list through updateUI. Taps are
 * dropped unless a listener has been set with setOnToolBarListFragmentListener.
 */
package at.cysaro.mobil.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import at.cysaro.mobil.R;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItemListItem;
import at.cysaro.mobil.renderer.ToolbarListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ToolBarListFragment extends Fragment implements AdapterView.OnItemClickListener
{
	/**
	 * Argument key, prefixed with the class's simple name.
	 */
	private static final String ARG_ITEMS = ToolBarListFragment.class.getSimpleName() + ".ARG_ITEMS";
	
	private OnToolBarListFragmentListener onToolBarListFragmentListener;
	
	private List<MainToolBarItemListItem> items;
	private ListView lvItems;
	private RelativeLayout rlRoot;
	private ImageView ivClose;
	private View vBackground;
	
	public static ToolBarListFragment newInstance(List<MainToolBarItemListItem> items)
	{
		ToolBarListFragment f = new ToolBarListFragment();
		// The items go into the arguments, so a fragment that the system recreates has them too.
		Bundle args = new Bundle();
		// Copied into an ArrayList because the bundle needs a Serializable value, so later changes
		// to the caller's list do not reach the fragment.
		args.putSerializable(ARG_ITEMS, new ArrayList<MainToolBarItemListItem>(items));
		f.setArguments(args);
		return f;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads back the list stored by newInstance; the cast is unchecked because the bundle
		// hands back a plain Serializable.
		setItems((List<MainToolBarItemListItem>)getArguments().getSerializable(ARG_ITEMS));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	    return inflater.inflate(R.layout.fragment_toolbarlist, null);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvItems = (ListView)view.findViewById(R.id.lvItems);
        // Row taps are routed to onItemClick below.
        lvItems.setOnItemClickListener(this);
        
        rlRoot = (RelativeLayout)view.findViewById(R.id.rlRoot);
        ivClose = (ImageView)view.findViewById(R.id.ivClose);
        ivClose.setAdjustViewBounds(true);
        vBackground = view.findViewById(R.id.vBackground);
        
        // One listener serves both the close icon and the background view, so tapping outside the
        // list also closes it.
        View.OnClickListener onCloseClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onToolBarListFragmentListener != null){
					onToolBarListFragmentListener.onCloseClick();
				}
			}
		};
		ivClose.setOnClickListener(onCloseClickListener);
		vBackground.setOnClickListener(onCloseClickListener);      
    }
	
	@Override
	public void onStart()
	{
		super.onStart();
		if(rlRoot != null){
			rlRoot.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_up));
		}
		// Rebuilds the adapter on each start, so the list shows whatever items holds at that
		// moment.
		updateUI();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(onToolBarListFragmentListener != null){
			// The position indexes items directly because updateUI adds labels in the same order
			// as items; for example, row 2 maps to items.get(2).
			MainToolBarItemListItem item = items.get(position);
			if(item != null){
				onToolBarListFragmentListener.onItemClick(item);
			}
		}
	}
	
	
	/* getter/setter */
	public void setItems(List<MainToolBarItemListItem> items) {
		// Only stores the reference; the list on screen changes on the next updateUI call.
		this.items = items;
	}
	
	public void updateUI()
	{
		// The adapter holds only the labels, which is why onItemClick looks the item up again in
		// items.
		ToolbarListAdapter adpt = new ToolbarListAdapter(getActivity(), R.layout.textview_toolbarlist);
		for(MainToolBarItemListItem item: items)
		{
			adpt.add(item.getLabel());
		}
		// Before the view exists, the adapter is built but not attached.
		if(lvItems != null)
			lvItems.setAdapter(adpt);
	}
	
	
	
	public void setOnToolBarListFragmentListener(OnToolBarListFragmentListener onToolBarListFragmentListener) {
		this.onToolBarListFragmentListener = onToolBarListFragmentListener;
	}





	/**
	 * Implemented by the host to react to item taps and close requests.
	 */
	public interface OnToolBarListFragmentListener
	{
		public void onItemClick(MainToolBarItemListItem item);
		public void onCloseClick();
	}
}
