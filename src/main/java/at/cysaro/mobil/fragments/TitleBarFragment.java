/*
 * Title bar built on the shared toolbar row, adding a title, a left slot that holds either a back
 * button or a logo, close and reload icons, and a pair of paging arrows. onViewCreated looks up
 * every view and wires back, close, reload and logo taps to OnTitleBarFragmentListener, which
 * comes from the activity in onAttach or from the setter. Paging taps go to OnPagingClickListener
 * with the tag set on the tapped arrow. Most setters check their views for null, so such calls
 * made before the view exists do nothing; setColor still records the colour.
 */
package at.cysaro.mobil.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import at.cysaro.mobil.R;

/**
 * Defines custom items that can only be part of the title bar
 * 
 */
public class TitleBarFragment extends BaseBarFragment {

	private RelativeLayout rlRoot;
    
	/**
	 * Same Button as btnBack, assigned in onViewCreated; setLeftItemText uses both names for the
	 * one view.
	 */
	private Button tvLeftItem;
	
	private ImageView ivLeftItem;
	
	private Button btnBack;
	
	private ImageView ivRightItem;
	
	private ImageView ivRightItem2;
	
	private ImageView ivClose;
	
	private ImageView ivReload;
	
	private View vRightVerticalGradient;
	
	private View vRightVerticalGradient2;
	
	private View vReloadVerticalGradient;
	
	private View vCloseVerticalGradient;
	
	private TextView tvTitle;
	
	/**
	 * Same view as ivLeftItem, so hideLogo hides the left image slot.
	 */
	private View ivLogoItem;
	
	private OnTitleBarFragmentListener onTitleBarFragmentListener;
	
	private OnPagingClickListener onPagingClickListener;
	
	/**
	 * Last colour given to setColor, after -1 has been swapped for the default.
	 */
	private int backgroundColor;
	
	public interface OnTitleBarFragmentListener {
		void onBackClick();
		void onLogoClick();
		void onCloseClick();
		void onReloadClick();
	}
	
	public interface OnPagingClickListener {
		void onPagingUpClick(Object tag);
		void onPagingDownClick(Object tag);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	    // Activities that implement the interface are picked up automatically;
	    // setOnTitleBarFragmentListener can replace the listener later.
	    if (activity instanceof OnTitleBarFragmentListener)
			onTitleBarFragmentListener = (OnTitleBarFragmentListener) activity;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here: the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_titlebar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        
    	rlRoot = (RelativeLayout)view.findViewById(R.id.rlRoot);      
    	tvTitle = (TextView)view.findViewById(R.id.tvTitle);
    	
        btnBack = (Button)getView().findViewById(R.id.btnBack);
        // Each handler reads the listener field at tap time, so a listener set after this point is
        // still used.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {	             	
            	if (onTitleBarFragmentListener != null)
            		onTitleBarFragmentListener.onBackClick();
            }
        });
                
        ivClose = (ImageView)view.findViewById(R.id.ivClose);
        ivClose.setAdjustViewBounds(true);
        vCloseVerticalGradient = view.findViewById(R.id.vCloseVerticalGradient);
        
        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {	             	
            	if (onTitleBarFragmentListener != null)
            		onTitleBarFragmentListener.onCloseClick();
            }
        });
        
        
        ivReload = (ImageView)getView().findViewById(R.id.ivReload);
        ivReload.setAdjustViewBounds(true);
        ivReload.setOnClickListener(new View.OnClickListener() {
            
        	public void onClick(View v) {	             	
            	if (onTitleBarFragmentListener != null)
            		onTitleBarFragmentListener.onReloadClick();
            }
        });
        
        vReloadVerticalGradient = view.findViewById(R.id.vReloadVerticalGradient);
        
        ivLeftItem = (ImageView)getView().findViewById(R.id.ivLeftItem);
        // The back button also serves as the left text item, and the left image as the logo;
        // setLeftItemText switches which of the pair is visible.
        tvLeftItem = btnBack;
        
    	ivRightItem = (ImageView)getView().findViewById(R.id.ivRightItem);
    	ivRightItem2 = (ImageView)getView().findViewById(R.id.ivRightItem2);
        
        vRightVerticalGradient = getView().findViewById(R.id.vRightItemVerticalGradient);
        vRightVerticalGradient2 = getView().findViewById(R.id.vRightItemVerticalGradient2);
        
        ivLogoItem = ivLeftItem;
       
        ivLogoItem.setOnClickListener(new OnClickListener() {
            
        	public void onClick(View v) {
            	if (onTitleBarFragmentListener != null)
            		onTitleBarFragmentListener.onLogoClick();                
            }
        });
    }
    
    public void setColor(int color) {    	
    	// -1 asks for the default title bar colour; as a packed ARGB int, -1 is also opaque white,
    	// so white cannot be set this way. Without an activity, -1 is stored and applied as is.
    	if (color == -1 && getActivity () != null)
    		color = getActivity().getResources().getColor(R.color.default_title_bar_background);
    	backgroundColor = color;
    	
    	if (rlRoot != null)
    		rlRoot.setBackgroundColor(color);
    }
    
    public int getColor() {
    	return backgroundColor;
    }
	
    public void setTitle(String title) {
    	if (tvTitle != null)
    		tvTitle.setText(title);
    }
    
    public void centerTitleTextView() {
    	if (tvTitle != null) {
    		// The new params take their width and height from the current ones, and a centring
    		// rule is added.
    		LayoutParams layoutParams = new LayoutParams(tvTitle.getLayoutParams());
    		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
    		tvTitle.setLayoutParams(layoutParams);
    	}
    }
    
    public void setLeftItemText(String text) {
    	if (tvLeftItem != null && ivLeftItem != null && btnBack != null) {
    		// Non-empty text shows the back button with that text and hides the logo; null or
    		// empty text does the reverse. showBackButton and hideBackButton both route through
    		// here.
    		if (text != null && text.length () > 0) {
    			tvLeftItem.setText(text);	            			
    			tvLeftItem.setVisibility(View.VISIBLE);
    			btnBack.setVisibility(View.VISIBLE);
    			ivLeftItem.setVisibility(View.GONE);
    		} else {
    			btnBack.setVisibility(View.GONE);
    			tvLeftItem.setVisibility(View.GONE);
    			ivLeftItem.setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    public void showBackButton(String previousTitle) {
    	setLeftItemText(previousTitle);
    }
    
    public void hideBackButton() {
    	setLeftItemText(null);
    }
    
    public void showCloseItem() {
        if (ivClose != null && vCloseVerticalGradient != null) {
        	ivClose.setVisibility(View.VISIBLE);
        	vCloseVerticalGradient.setVisibility(View.INVISIBLE);
        }
    }
    
    public void showPagingItems(boolean enabled) {
		ivRightItem.setVisibility(View.VISIBLE);
		vRightVerticalGradient.setVisibility(View.INVISIBLE);
		ivRightItem2.setVisibility(View.VISIBLE);
    	vRightVerticalGradient2.setVisibility(View.INVISIBLE);
    	
    	// Both arrows are switched together; call the two setters afterwards to enable just one.
    	setLeftPagingItemEnabled(enabled);
    	setRightPagingItemEnabled(enabled);
    }
    
    public void hidePagingItems() {
    	if (ivRightItem != null && ivRightItem2 != null) {    		
    		// INVISIBLE keeps the arrows' space in the layout, and arePagingItemsVisible then
    		// returns false.
    		ivRightItem.setVisibility(View.INVISIBLE);
    		vRightVerticalGradient.setVisibility(View.INVISIBLE);
    		ivRightItem2.setVisibility(View.INVISIBLE);
        	vRightVerticalGradient2.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * The left paging arrow is ivRightItem2: when enabled, it shows the previous icon at full
     * alpha and reports taps as onPagingUpClick with its current tag.
     */
    public void setLeftPagingItemEnabled(boolean enabled) {
    	if (ivRightItem2 != null) {
    		if (enabled) {
    			ivRightItem2.setImageResource(R.drawable.navbar_previous);
    			ivRightItem2.setAlpha(255);
    			ivRightItem2.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View view) {
    					// The tag is read on each tap, so setLeftPagingItemTag may be called
    					// before or after enabling.
    					if (onPagingClickListener != null)
    						onPagingClickListener.onPagingUpClick(ivRightItem2.getTag());
    				}
    			});
    		} else {
    			// A disabled arrow stays visible at about half opacity, 125 of 255, with no click
    			// handler, so taps on it are ignored.
    			ivRightItem2.setAlpha(125);
    			ivRightItem2.setOnClickListener(null);
    		}
    	}
    }
    
    public void setRightPagingItemEnabled(boolean enabled) {
    	if (ivRightItem != null) {
    		if (enabled) {
    			// ivRightItem is the next arrow, and its taps are reported as onPagingDownClick.
    			ivRightItem.setImageResource(R.drawable.navbar_next);
    			ivRightItem.setAlpha(255);    			
    			ivRightItem.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View view) {
    					if (onPagingClickListener != null)
    						onPagingClickListener.onPagingDownClick(ivRightItem.getTag());
    				}
    			});
    		} else {
    			ivRightItem.setAlpha(125);
    			ivRightItem.setOnClickListener(null);
    		}
    	}
    }
    
    public boolean arePagingItemsVisible() {
    	// True when at least one arrow is VISIBLE; showPagingItems makes both visible and
    	// hidePagingItems hides both.
    	return ivRightItem.getVisibility() == View.VISIBLE || ivRightItem2.getVisibility() == View.VISIBLE; 
    }
    
    public void setRightPagingItemTag(Object tag) {
    	if (ivRightItem != null)
    		ivRightItem.setTag(tag);
    }
    
    public void setLeftPagingItemTag(Object tag) {
    	if (ivRightItem2 != null)
    		ivRightItem2.setTag(tag);
    }
    
    public void hideLogo() {
    	if (ivLogoItem != null)
    		ivLogoItem.setVisibility(View.GONE);
    }
    
    public void showReloadItem() {
    	if (ivReload != null && vReloadVerticalGradient != null) {
    		ivReload.setVisibility(View.VISIBLE);
    		vReloadVerticalGradient.setVisibility(View.INVISIBLE);
    	}
    }
    
    public void setReloadItemOnClickListener(OnClickListener onClickListener) {
    	// This replaces the handler set in onViewCreated, so onReloadClick is no longer called for
    	// this icon.
    	if (ivReload != null)
    		ivReload.setOnClickListener(onClickListener);
    }
    
    public void setOnPagingClickListener(OnPagingClickListener onPagingClickListener) {
    	this.onPagingClickListener = onPagingClickListener;
    }
    
    public void setOnTitleBarFragmentListener(OnTitleBarFragmentListener onTitleBarFragmentListener) {
    	this.onTitleBarFragmentListener = onTitleBarFragmentListener;
    }
}
