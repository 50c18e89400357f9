/*
 * Reads a reply stream fully into a string, logs it, parses it as a JSON object and hands that
 * object to the subclass's parse method.
 */
package at.cysaro.mobil.provider.dataobjects.base;

import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.helper.Log;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJSONResponse  extends BaseResponse {
	
	@Override
	public void init(InputStream inputStream) {
		
		String responseString = Helper.convertStreamToString(inputStream);
		
		Log.i(this, "Response String: " + responseString);
		
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			if (jsonObject != null)
				parse(jsonObject);
		} catch (JSONException e) {
			// Invalid JSON skips parse entirely and marks the response as a business error.
			this.resultCode = ResultCode.RESULT_CODE_BUSINESS_ERROR;
			Log.e(this, "Response is not a valid JSON String."+e.getLocalizedMessage());
		}
	}

	protected abstract void parse(JSONObject jsonObject);
	
	
}
