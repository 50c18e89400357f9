/*
 * Holds what each request needs: a URL built from a fixed base plus the method name, an optional
 * session token, a header map and two timeout constants. Subclasses build the matching response
 * either from a stream or from a result code and message.
 */
package at.cysaro.mobil.provider.dataobjects.base;

import java.io.InputStream;
import java.util.HashMap;

public abstract class BaseRequest {

	public static final int CONNECT_TIMEOUT = 10000;
	public static final int READ_TIMEOUT = 10000;

	protected String urlString;
	protected String sessionToken;

	private HashMap<String, String> headerFields;

	public String getUrlString() {
		return urlString;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public HashMap<String, String> getHeaderFields() {
		return headerFields;
	}
	
	public void setHeaderFields(
			HashMap<String, String> aHeaderFields) {
		this.headerFields = aHeaderFields;
	}

	public BaseRequest(String methodName, String sessionToken) {
		this.urlString = "https://mobile.newsportal.example/" + methodName;
		this.sessionToken = sessionToken;
		// The header map starts out null, so a subclass must create it before adding headers.
		this.headerFields = null;
	}

	public abstract BaseResponse getResponse(BaseResponse.ResultCode resultCode,
			String resultMessage);

	public abstract BaseResponse getResponse(InputStream responseStream);
}
