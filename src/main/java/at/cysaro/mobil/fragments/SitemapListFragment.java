/*
 * Shows the child entries of one Ressort in a list and keeps the title bar in step with the
 * fragment back stack. The Ressort arrives as a Serializable argument read in onCreate. Each
 * onStart builds a new SitemapListAdapter over its children, with the hosting activity as the item
 * click listener. onBackStackChanged sets the title to the Ressort label and shows a back button
 * named after the entry below the top of the stack.
 */
package at.cysaro.mobil.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.renderer.SitemapListAdapter;
import at.cysaro.mobil.renderer.SitemapListAdapter.OnSitemapItemClickedListener;

/**
 * Shows a list of sitemap items
 *
 */
public class SitemapListFragment extends Fragment implements OnBackStackChangedListener {

	private static String ARG_RESSORT = SitemapListFragment.class.getSimpleName() + ".ARG_RESSORT";
	
	private Ressort ressort;
	
	private SitemapListAdapter adapter;
	
	public static SitemapListFragment newInstance(Ressort ressort) {
		SitemapListFragment fragment = new SitemapListFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_RESSORT, ressort);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If reading the argument fails, the error is only logged and ressort stays null.
		try {
			ressort = (Ressort)getArguments().getSerializable(ARG_RESSORT);
		} catch (Exception ex) {
			Log.w(this, "Could not data from arguments", ex);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sitemap_list, null);
	}
    
    @Override
    public void onStart() {
    	super.onStart();
    	setAdapterForList();
    }
    
    public void setAdapterForList() {
    	try {
    		// The hosting activity must implement OnSitemapItemClickedListener; otherwise the cast
    		// throws, the catch below logs it, and the list gets no new adapter.
    		adapter = new SitemapListAdapter(getActivity(), R.layout.row_sitemap, ressort.getRessortChildren(), (OnSitemapItemClickedListener)getActivity());
    		ListView listView = (ListView)getView().findViewById(R.id.listView1);
    		if (listView != null)
    			listView.setAdapter(adapter);
    		// The list view stays across starts, so its footer is added once.
    		if (listView.getFooterViewsCount() == 0)
    			listView.addFooterView(new View(getActivity()), null, true);
    	} catch (Exception ex) {
    		Log.w(this, "Could not set list adapter", ex);
    	}
    }
    
    @Override
	public void onBackStackChanged() {
    	if (getActivity() != null) {
    		TitleBarFragment titleBarFragment = (TitleBarFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.titleBarFragment1);
    		if (titleBarFragment != null) {
	    		titleBarFragment.setTitle(ressort.getLabel());
	   			if (getFragmentManager().getBackStackEntryCount() > 1) {
	   	    		// The entry at count - 2 is the one under the top; with three entries that is
	   	    		// index 1, and its breadcrumb title becomes the back button text.
	   	    		BackStackEntry backStackEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 2);
	   	    		if (backStackEntry != null) {
	   					String previousTitle = (String)backStackEntry.getBreadCrumbTitle();
	   					// An empty or missing title leaves the back button as it was.
	   					if (previousTitle != null && previousTitle.length() > 0)
	   		    			titleBarFragment.showBackButton(previousTitle);
	   				}
	   			} else {
	   				titleBarFragment.hideBackButton();
	   			}
    		}
    	}    			
	}
}
