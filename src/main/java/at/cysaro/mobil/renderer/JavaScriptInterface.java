/*
 * Exposes methods that page JavaScript in a WebView can call. Each call is logged, and page
 * properties and reload requests are passed to a listener by posting them to the given Handler.
 */
package at.cysaro.mobil.renderer;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import at.cysaro.mobil.helper.Log;

public class JavaScriptInterface {

	private Handler handler;
	private OnJavaScriptInterfaceListener listener;

	public JavaScriptInterface(Handler aHandler,
			OnJavaScriptInterfaceListener aListener) {
		handler = aHandler;
		listener = aListener;
	}

	@JavascriptInterface
	public void receivedPageProperties(final String pagePropertiesString) {
		Log.i(this, "Received PageProperties from JavaScript: "
				+ pagePropertiesString);
		// WebView calls these methods off the UI thread, so the listener runs on the handler's
		// thread instead; with no handler or listener the call is only logged.
		if (handler != null && listener != null)
			handler.post(new Runnable() {
				public void run() {
					listener.onReceivedPageProperties(pagePropertiesString);
				}
			});
	}

	@JavascriptInterface
	public void viewDidAppear() {
		Log.i(this, "viewDidAppear() is being called from JavaScript");
	}
	
	public void android_interface() {
		
	}
	
	@JavascriptInterface
	public void reload() {
		Log.i(this, "reload() is being called from JavaScript");
		if (handler != null && listener != null)
			handler.post(new Runnable() {
				public void run() {
					listener.onReload();
				}
			});
	}

	public interface OnJavaScriptInterfaceListener {
		void onReceivedPageProperties(String pagePropertiesString);
		
		void onReload();
	}

}
