package at.cysaro.mobil;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * maintains the global project specific configuration settings
 */
public class ConfigSettings
{
	/*********** General Settings ***********/

	public static final int MAX_APP_STATE_CACHE_MILLIS = 1000 * 60 * 30; // 30 minutes
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, which still fits comfortably in an int.
	 */
	public static final int MAX_IMAGES_CACHE_MILLIS = 1000 * 60 * 60; // 60 minutes
	public static final String ENDPOINT = "http://mobile.news.example/";
	private final static String DOMAIN = "at";

	public static String JAVASCRIPT_INTERFACE_NAME = "android_interface";

	/**
     * the log level determines which logs are actually printed to the console/logcat. Everything lower is
     * discarded.
     * 
     * <pre>
     * 2 = Log.VERBOSE;
     * 3 = Log.DEBUG;
     * 4 = Log.INFO;
     * 5 = Log.WARN;
     * 6 = Log.ERROR;
     * </pre>
     */
	public static final int LOG_LEVEL = 6;

	
	/* Http request constants */

	/** Request header key, which should be added for all requests  */
	public static final String REQUEST_HEADER_KEY_DEVICE = "X-cysaRo-Device";
	/** Request header value, which should be added for all requests */
	public static final String REQUEST_HEADER_VALUE_DEVICE = "AndroidPhone";
	/** Request header key, which should be added for all requests */
	public static final String REQUEST_HEADER_KEY_VERSION = "X-cysaRo-AppVersion";
	/** Request header value, which should be added for all requests */
	public static final String REQUEST_HEADER_VALUE_VERSION = "1.2";
	/** Request header key, which should be added for all requests */
	public static final String REQUEST_HEADER_KEY_PIXEL_RATIO = "X-cysaRo-PixelRatio";	
	
	/**
	 * Builds a new map on every call, so callers may add or change entries without affecting other
	 * requests.
	 */
	public static Map<String, String> getDefaultHTTPHeaders(Context context){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(REQUEST_HEADER_KEY_DEVICE, REQUEST_HEADER_VALUE_DEVICE);		
		headers.put(REQUEST_HEADER_KEY_PIXEL_RATIO, getDensityFactorString(context));
		headers.put(REQUEST_HEADER_KEY_VERSION, REQUEST_HEADER_VALUE_VERSION);
				
		return headers;
		
	}
	
	/**
	 * Returns the display density as text, e.g. 1.5f gives "1.5" and 2.0f gives "2.0".
	 */
	public static String getDensityFactorString(Context context)
	{
		try
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			if (metrics != null)
			{
				return String.valueOf(metrics.density);
			}
		}
		catch (Throwable t)
		{
		}
		// Any failure, such as a missing window service, falls back to "1" so the pixel ratio
		// header always has a value.
		return "1";
	}
	
	/** Page1 RessortID */
	public static  String PAGE_1_RESSORT_ID = "1192182008384";
	/** Toolbar Post label */
	public static  String POSTFORM_TITLE = "Posten";

	/** Toolbar forum label */
	public static  String FORUM_TITLE = "Postings";
	
	/* Google Analytics */
	/** True  - uses the Google Analytics debug mode, tracking works only for test reports **/
	public static final boolean GOOGLE_ANALYTICS_DEBUG = false;
	/** the google analytics UA tracking code **/
	public static final String GOOGLE_ANALYTICS_UA_CODE = "UA-000000-0";

	/** True disables all OEWA from being recorded*/
	public static final boolean OEWA_DEBUG = false;
	public static final String OEWA_SITE_ID = "OEWA_SITE_ID_PLACEHOLDER"; 
	public static final String OEWA_APP_NAME = "AndroidPhone";
	/** Max timeout for tracking data being send **/
	public static final int OEWA_TIMEOUT = 30;
	
}
