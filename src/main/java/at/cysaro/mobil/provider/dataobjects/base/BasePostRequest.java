/*
 * Base for POST requests, whose subclasses supply the body as a string.
 */
package at.cysaro.mobil.provider.dataobjects.base;

public abstract class BasePostRequest extends BaseRequest {

	public BasePostRequest(String methodName, String sessionToken) {
		super(methodName, sessionToken);
	}
	
	public abstract String getRequestBody();

}
