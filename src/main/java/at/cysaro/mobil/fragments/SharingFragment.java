/*
 * Shows a pop-up list of buttons, one per sharing option passed in through the fragment arguments,
 * and acts on the tapped option. newInstance stores the list as a Serializable argument, onCreate
 * reads it back, and onCreateView builds a labelled, tagged button for each entry. A button whose
 * URL is exactly "mailto:", in any case, opens an email chooser; any other URL is opened with a
 * view intent. A tap on the surrounding layout goes back through the activity.
 */
package at.cysaro.mobil.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItemSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays sharing options
 * 
 */
public class SharingFragment extends Fragment implements OnClickListener {

	private static final String ARG_ITEMS = SharingFragment.class.getSimpleName() + ".ARG_ITEMS";
	
	private List<ToolBarItemSubItem> items;
	
	public static SharingFragment newInstance(ArrayList<ToolBarItemSubItem> items) {
		SharingFragment fragment = new SharingFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_ITEMS, items);
		fragment.setArguments(args);
		return fragment;
	}

    @SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing or unreadable argument is only logged; items then stays null and onCreateView
		// builds no buttons.
		try {
	    	items = (ArrayList<ToolBarItemSubItem>)getArguments().getSerializable(ARG_ITEMS);
	    } catch (Exception ex) {
	    	Log.w(this, "Could not get sharing items from arguments", ex);
	    }
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sharing, null);

        LinearLayout ll = (LinearLayout)rootView.findViewById(R.id.sharingcontentlayout);
        RelativeLayout rl = (RelativeLayout)rootView.findViewById(R.id.sharingrootlayout);
        
        // Buttons, the pop-up animation and the outside-tap handler are set up only when both
        // layouts were found and the items were loaded.
        if (ll != null && rl != null && items != null) {
            for (ToolBarItemSubItem subItem : items) {
            	 Button button = new Button(getActivity());
            	 button.setTag(subItem);
            	 button.setText(subItem.getLabel());
            	 button.setOnClickListener(this);
            	 ll.addView(button);
            }
            
            Animation startAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_up);
            ll.startAnimation(startAnimation);
            rl.setOnClickListener(this);
        }
        return rootView;
    }
    
    @Override
	public void onClick(View v) {
    	// Only the option buttons are Buttons here; a tap on the root layout falls to the else
    	// branch.
    	if (v instanceof Button) {
	    	ToolBarItemSubItem item = (ToolBarItemSubItem)v.getTag();
	    	if (item != null) {
		    	// compareToIgnoreCase returns 0 only when the whole string matches, so a URL of
		    	// mailto: followed by an address takes the view-intent branch instead.
		    	if (item.getUrl().compareToIgnoreCase("mailto:") == 0) {		    		
		    		String mailBody = item.getMailBody();
		            String mailSubject = item.getMailSubject();
		            Intent i = new Intent(Intent.ACTION_SEND);
		            i.setType("text/html");
		            i.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
		            // The body is treated as HTML and converted to styled text before it is handed
		            // to the mail app.
		            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mailBody));
		            startActivity(Intent.createChooser(i, "Email"));		            
		    	} else {
		    		Intent i = new Intent(Intent.ACTION_VIEW);
		    		i.setData(Uri.parse(item.getUrl()));
		    		// When no installed app handles the URI, the tap is logged and otherwise
		    		// ignored.
		    		try {
		    			startActivity(i);
		    		} catch (ActivityNotFoundException e) {
		    			Log.w(this, "No activity views " + item.getUrl(), e);
		    		}
		    	} 	  
	    	}	    	      
    	} else {
    		getActivity().onBackPressed();
    	}        
    }
}
