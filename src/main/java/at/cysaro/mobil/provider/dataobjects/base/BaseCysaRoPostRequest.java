/*
 * Base for the app's POST requests, sent without a session token; at construction it fills three
 * default headers for device, pixel ratio and version.
 */
package at.cysaro.mobil.provider.dataobjects.base;

import android.content.Context;

import at.cysaro.mobil.ConfigSettings;

import java.util.HashMap;

public abstract class BaseCysaRoPostRequest extends
		BasePostRequest {
	
	Context context;
	
	public BaseCysaRoPostRequest(String methodName, Context context) {
		super(methodName, null);
		
		// The context must be stored before the headers are set, because the pixel-ratio header is
		// computed from it.
		this.context = context;
		
		setDefaultHeaderFields();
	}
	
	protected void setDefaultHeaderFields() {
		if (getHeaderFields() == null) 
			setHeaderFields(new HashMap<String, String>());
		getHeaderFields().put(ConfigSettings.REQUEST_HEADER_KEY_DEVICE, ConfigSettings.REQUEST_HEADER_VALUE_DEVICE);
		getHeaderFields().put(ConfigSettings.REQUEST_HEADER_KEY_PIXEL_RATIO, ConfigSettings.getDensityFactorString(context));
		getHeaderFields().put(ConfigSettings.REQUEST_HEADER_KEY_VERSION, ConfigSettings.REQUEST_HEADER_VALUE_VERSION);
	}

}
