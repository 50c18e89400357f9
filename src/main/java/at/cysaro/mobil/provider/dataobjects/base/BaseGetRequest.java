/*
 * Base for GET requests, whose subclasses supply their parameters as one string.
 */
package at.cysaro.mobil.provider.dataobjects.base;

public abstract class BaseGetRequest extends BaseRequest {
	
	public abstract String getRequestParameterString();
	
	public BaseGetRequest(String methodName, String sessionToken) {
		super(methodName, sessionToken);
	}

}
