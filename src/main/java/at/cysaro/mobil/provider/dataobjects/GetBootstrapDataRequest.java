/*
 * Describes the POST call named "bootstrap" and turns its reply into a GetBootstrapDataResponse,
 * either parsed from the reply stream or built directly from a result code and message.
 */
package at.cysaro.mobil.provider.dataobjects;

import android.content.Context;

import at.cysaro.mobil.provider.dataobjects.base.BaseCysaRoPostRequest;
import at.cysaro.mobil.provider.dataobjects.base.BaseResponse;

import java.io.InputStream;

public class GetBootstrapDataRequest extends BaseCysaRoPostRequest {

	private final static String METHOD_NAME = "bootstrap";

	public GetBootstrapDataRequest(Context context) {
		super(METHOD_NAME, context);
	}

	@Override
	public String getRequestBody() {
		// Returns null, so this request carries no body text of its own.
		return null;
	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage) {
		GetBootstrapDataResponse getBootstrapDataResponse = new GetBootstrapDataResponse();
		// No stream is parsed on this path, so the code and message are stored exactly as given.
		getBootstrapDataResponse.init(resultCode, resultMessage);
		return getBootstrapDataResponse;
	}

	@Override
	public BaseResponse getResponse(InputStream responseStream) {
		GetBootstrapDataResponse getBootstrapDataResponse = new GetBootstrapDataResponse();
		getBootstrapDataResponse.init(responseStream);
		return getBootstrapDataResponse;
	}

}
