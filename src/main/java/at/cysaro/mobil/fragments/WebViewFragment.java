/*
 * Hosts a retained WebView that loads a page, covers it with a progress overlay while loading, and
 * passes link taps, load results and page metadata to a listener. Because the instance is
 * retained, the content layout and WebView are built once, re-added to each new view in
 * onViewCreated, and detached again in onDestroyView. Each finished page is asked for its
 * properties through JavaScript. The answer returns through JavaScriptInterface, is parsed by
 * DSManager, and updates the spring content path and the analytics page view. Callers set the
 * address with setUrlString and then call load.
 */
package at.cysaro.mobil.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import at.cysaro.mobil.ConfigSettings;
import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.manager.businessobjects.PageProperties;
import at.cysaro.mobil.renderer.ExtendedWebView;
import at.cysaro.mobil.renderer.JavaScriptInterface;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import de.spring.mobile.oewa.SpringMobileOEWA;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends Fragment 
{
	/**
	 * Cleared in onDetach, so callbacks that arrive after detach are ignored.
	 */
	private OnWebViewFragmentListener onWebViewFragmentListener;
	private SpringMobileOEWA spring;
	private GoogleAnalyticsTracker googleAnalyticsTracker;
	/**
	 * Page uri from the last parsed page properties; trackPageView reports it.
	 */
	private String uri;
	/* widgets */
	private ExtendedWebView wvContent;
	private RelativeLayout rlRoot;
	private RelativeLayout rlContent;
	private RelativeLayout rlProgress;
	
	/**
	 * Content path from the last parsed page properties; onResume sends it again.
	 */
	private String oewaContingent = null;
	
	/**
	 * True between onPageStarted and onPageFinished; while true, shouldOverrideUrlLoading lets the
	 * WebView follow URLs itself instead of passing them to the listener.
	 */
	boolean isPageLoading = false;
	
	private String urlString;
	
	/**
	 * Kept so onDestroyView can tell whether the fade-out is still the overlay's current
	 * animation.
	 */
	private Animation animFadeOut = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keeps this instance across activity recreation, which is why the views below are
		// inflated only once and then re-added.
		setRetainInstance(true);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// Both trackers are created on each activity attach because they take the activity as
		// context.
		spring = new SpringMobileOEWA("YOUR_OEWA_SITE_ID", ConfigSettings.OEWA_APP_NAME, getActivity());
		spring.setDebug(ConfigSettings.OEWA_DEBUG);
		
		googleAnalyticsTracker = GoogleAnalyticsTracker.getInstance();
		googleAnalyticsTracker.startNewSession("UA-XXXXXXX-X", getActivity());
		googleAnalyticsTracker.setDebug(ConfigSettings.GOOGLE_ANALYTICS_DEBUG);
	}
	
	@Override
	public void onDestroy() 
	{
		// Ends the session started in onActivityCreated.
		if(googleAnalyticsTracker != null)
			googleAnalyticsTracker.stopSession();
		super.onDestroy();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
    	return inflater.inflate(R.layout.fragment_webview, container, false);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);
        rlRoot = (RelativeLayout)view.findViewById(R.id.rlRoot);
        
        LayoutInflater li;
        
        /* check so we didn't attach again WebView */
        if(rlContent == null){
        	li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	// Inflated without attaching, so the addView below does the attaching on every view
        	// creation.
        	rlContent = (RelativeLayout)li.inflate(R.layout.fragment_webview_content, rlRoot, false);
        	rlProgress = (RelativeLayout)rlContent.findViewById(R.id.rlProgress);
        	// Not animated: with the overlay visible, this removes it from rlContent at once, so
        	// the first page starts with the overlay hidden and detached until showProgress
        	// re-adds it.
        	hideProgress(false);
        }
        
        /* add content */
        rlRoot.addView(rlContent);
        
        if(rlProgress == null){
        	rlProgress = (RelativeLayout)rlContent.findViewById(R.id.rlProgress);
        }
        
        // The WebView is configured only once, because it survives with the retained content
        // layout.
        if(wvContent == null)
        {
        	wvContent = (ExtendedWebView)rlContent.findViewById(R.id.wvContent);
        	wvContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        	 
        	WebSettings settings = wvContent.getSettings();
        	settings.setSaveFormData(true);
        	settings.setAppCacheEnabled(true);
        	settings.setPluginState(WebSettings.PluginState.ON);
        	settings.setJavaScriptEnabled(true);
        	settings.setAllowFileAccess(true);
        	// The page calls back into this object under JAVASCRIPT_INTERFACE_NAME; onPageFinished
        	// triggers that call.
        	wvContent.addJavascriptInterface(new JavaScriptInterface(new Handler(), new JavaScriptInterface.OnJavaScriptInterfaceListener(){
				@Override
				public void onReceivedPageProperties(String json) 
				{
					Log.d(WebViewFragment.this, "received page properties.");
					// A null answer still reaches the listener, as null, so it learns that no
					// properties came.
					if(json != null){
						DSManager.getInstance(getActivity()).parsePageProperties(json, new DSManager.OnParsePagePropertiesListener(){
							@Override
							public void onParsePagePropertiesSucceeded(PageProperties props) 
							{
								// The content path and uri change only when parsing yields
								// properties; the listener is told in either case.
								if(props != null){
									oewaContingent = props.getOEWAContingent();
									if(oewaContingent != null){
										sendSpringContentPath(props.getOEWAContingent());
									}		
									uri = props.getUri();
									trackPageView();
								}
								if(onWebViewFragmentListener != null){
									onWebViewFragmentListener.onReceivedPageProperties(props);	
								}
							}
						});
					}else{
						if(onWebViewFragmentListener != null){
							onWebViewFragmentListener.onReceivedPageProperties(null);	
						}
					}
				}

				@Override
				public void onReload() {
					reload();
				}
        	}), ConfigSettings.JAVASCRIPT_INTERFACE_NAME);
      
        	wvContent.setWebChromeClient(new WebChromeClient(){
        		@Override
        		public boolean onJsTimeout() {
        			Log.w(WebViewFragment.this, "A JavaScript Timeout occurred!");
        			// Returning true lets the script keep running.
        			return true;
        		}
        		
        		@Override
        		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        			Log.w(WebViewFragment.this, "Console message: " + consoleMessage.message());
        			return super.onConsoleMessage(consoleMessage);
        		}
        	});
        	
        	wvContent.setWebViewClient(new WebViewClient(){
        		
        		@Override
        		public boolean shouldOverrideUrlLoading(WebView view, String url) 
        		{
        			Log.d(WebViewFragment.this, "shouldOverrideUrlLoading: " + url);
        			// Returning true stops the WebView from loading the URL itself, leaving the
        			// navigation to the listener.
        			boolean handled = false;
        			// URLs are intercepted only after the page has finished loading, with an
        			// activity and a listener present; otherwise false is returned and the WebView
        			// follows the URL in place.
        			if(!isPageLoading && getActivity() != null && onWebViewFragmentListener != null){
        				if(Uri.parse(url) != null){
        					// URLs with the app's own scheme go to native handling; other URLs are
        					// split by DSManager into external and in-app loads.
        					if(Uri.parse(url).getScheme().equalsIgnoreCase("derstandardmobile")){
        						onWebViewFragmentListener.onNotifyNativeClient(Uri.parse(url));
        					}else if(DSManager.getInstance(getActivity()).isUrlExternal(url)){
            					onWebViewFragmentListener.onLoadUrlExternal(url);
            				}else{
            					onWebViewFragmentListener.onLoadUrl(url);
            				}
        				}else if(DSManager.getInstance(getActivity()).isUrlExternal(url)){
        					onWebViewFragmentListener.onLoadUrlExternal(url);
        				}else{
        					onWebViewFragmentListener.onLoadUrl(url);
        				}
        				handled = true;
        			}
        			return handled;
        		}
        		
        		@Override
        		public void onPageStarted(WebView view, String url, Bitmap favicon) 
        		{
        			super.onPageStarted(view, url, favicon);
        			Log.d(WebViewFragment.this, "onPageStarted: " + url);
        			isPageLoading = true;
        		}
        		
        		@Override
        		public void onPageFinished(WebView view, String url) 
        		{
        			super.onPageFinished(view, url);
        			// Clearing the flag here makes later link taps go through the listener.
        			isPageLoading = false;
        			Log.d(WebViewFragment.this, "onPageFinished: " + url);
        			if(onWebViewFragmentListener != null){
        				onWebViewFragmentListener.onLoadFinished();
        			}
        			hideProgress(true);
        			// Runs the page's getPageInfo() and hands its result to receivedPageProperties
        			// on the interface object, which ends in onReceivedPageProperties above.
        			wvContent.callJavaScript(ConfigSettings.JAVASCRIPT_INTERFACE_NAME + ".receivedPageProperties(getPageInfo())");
        	    }
        		
        		@Override
        		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
        		{
        			super.onReceivedError(view, errorCode, description, failingUrl);
        			// Replaces the failed page with empty content before the listener is told.
        			wvContent.loadData("","","");
        			if(onWebViewFragmentListener != null){
        				onWebViewFragmentListener.onLoadFailed();
        			}
        		}
        		
        		@Override
        		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        			handler.cancel(); // Reject pages with invalid SSL certificates
        		}	
        	});
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Both do nothing until page properties have arrived; repeating them on resume reports
    	// each return to the screen.
    	sendSpringContentPath(oewaContingent);
    	trackPageView();
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
		onWebViewFragmentListener = null;
    	// Stops any load still in progress once the fragment leaves its activity.
    	wvContent.stopLoading();
    }
    
    /**
     * A progressColor of -1 keeps the overlay's current background.
     */
    public void load(boolean showProgress, int progressColor)
    {
    	if(urlString != null){
    		Uri url = Uri.parse(urlString);
    		// An address without a host gets the fixed base address in front, for example "news/1"
    		// becomes the base followed by "news/1". The rewrite is stored in urlString, so later
    		// calls reuse the full address.
    		if(url.getHost() == null){
    			urlString = "https://m.newspaper.example/" + urlString;
    		}
    		// Nothing is loaded while the fragment is detached.
    		if(getActivity() != null){
    			if(showProgress){
    				showProgress(false,progressColor);
    			}
    			Log.d(this, "Loading url: " + urlString + " with header: " + ConfigSettings.getDefaultHTTPHeaders(getActivity()));
        		wvContent.loadUrl(urlString, ConfigSettings.getDefaultHTTPHeaders(getActivity()));
    		}
    	}
    }
    
    public void load(boolean showProgress)
    {
    	load(showProgress, -1);	
    }
    
    public void load()
    {
    	load(true, -1);
    }
    
    /**
     * Does nothing until onViewCreated has set up the WebView.
     */
    public void reload()
    {
    	if(wvContent != null)
    	{
    		load();
    		showProgress(false, -1);
    	}
    }
    
    /**
     * Re-adds the overlay if hideProgress removed it. A duration of 0 makes the fade-in instant
     * when animated is false, and fill-after keeps the overlay fully shown. Failures are only
     * logged.
     */
    private void showProgress(boolean animated, int progressColor)
    {
    	try{
        	// Skipped when the overlay is already visible, so repeated calls do not restart the
        	// fade.
        	if(getActivity() != null && rlProgress.getVisibility() != View.VISIBLE){
    			if(rlProgress.getParent() == null){
    				rlContent.addView(rlProgress);
    			}
    			rlProgress.setVisibility(View.VISIBLE);
    			if(progressColor != -1){
    				rlProgress.setBackgroundColor(progressColor);
    			}
    				
    			Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
    			anim.setFillAfter(true);
    			if(!animated){
    				anim.setDuration(0);
    			}
    			rlProgress.startAnimation(anim);
    		}
    	}catch (Exception ex) {
		  Log.w(this, "Could not show progress", ex);
		}
    }
    
    private void hideProgress(boolean animated)
    {
    	try{
        	Log.d(this, "hide progress; animation: " + rlProgress.getAnimation() + " activity: " + getActivity() + " rl progress visibility: " + rlProgress.getVisibility());
    		if(getActivity() != null && rlProgress.getVisibility() == View.VISIBLE){
    			// Cancels a running fade-in so it does not compete with the hide.
    			if(rlProgress.getAnimation() != null){
    				rlProgress.getAnimation().cancel();
    			}
    			if(animated){
    				animFadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
    				animFadeOut.setFillAfter(true);
    				
    				animFadeOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						// The overlay leaves the layout only after the fade ends, which is why
						// showProgress checks for a missing parent.
						@Override
						public void onAnimationEnd(Animation animation) {
							rlProgress.setVisibility(View.INVISIBLE);
							rlContent.removeView(rlProgress);
						}
					});
    				rlProgress.startAnimation(animFadeOut);
    			}
    			else{
    				rlProgress.setVisibility(View.INVISIBLE);
    				rlContent.removeView(rlProgress);
    			}
    		}
    	}catch (Exception ex) {
		  Log.w(this, "Could not hide progress", ex);
		}
    }
    
    /* getter/setter */
    
    public void setOnWebViewFragmentListener(OnWebViewFragmentListener onWebViewFragmentListener) {
		this.onWebViewFragmentListener = onWebViewFragmentListener;
	}
    
    public void setUrlString(String urlString) {
		this.urlString = urlString;
	}
    
    public boolean hasContent()
    {
    	// True once a non-empty address is set and the WebView exists.
    	return (urlString != null && urlString.length() > 0 && wvContent != null);
    }
    
    @Override
    public void onDestroyView() 
    {
    	// If the fade-out is still the current animation, the overlay is marked invisible now, so
    	// showProgress on the next view does not skip it as already visible.
    	if(rlProgress.getAnimation() != null && rlProgress.getAnimation().equals(animFadeOut)){
    		rlProgress.setVisibility(View.INVISIBLE);
    	}
    	// Detaches the retained content so the next onViewCreated can add it to the new root.
    	rlRoot.removeView(rlContent);
    	super.onDestroyView();
    }
    
    
    
    /* oewa spring */
    
    private void sendSpringContentPath(String contentPath){
    	// The commit runs off the UI thread in an AsyncTask; the path arrives as params[0] and is
    	// sent under the key "cp".
    	if(contentPath != null && spring != null){
    		new AsyncTask<String, Integer, Integer>(){
    			
				@Override
				protected Integer doInBackground(String... params) {
					Log.d(WebViewFragment.this, "Commit Spring cp: " + params[0]);
					Map<String, Object> properties = new HashMap<String, Object>(); 
					properties.put("cp", params[0]);
					spring.commit(properties);
					return null;
				}
    		}.execute(contentPath);
    	}
    }
    
    private void trackPageView(){
    	// Needs the uri from the page properties; dispatch sends the queued page view straight
    	// away.
    	if(googleAnalyticsTracker != null && uri != null){
    		googleAnalyticsTracker.trackPageView(uri); 
    		googleAnalyticsTracker.dispatch();
    	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
    
    /**
     * Implemented by the host to handle navigation, load results, page properties and
     * custom-scheme links.
     */
    public interface OnWebViewFragmentListener 
    {
    	public void onLoadUrl(String url);
    	public void onLoadUrlExternal(String url);
    	public void onLoadFinished();
    	public void onLoadFailed();
    	public void onReceivedPageProperties(PageProperties props);
		public void onNotifyNativeClient(Uri uri);
    }
}
