/*
 * Carries the result code and message of a reply. It starts as success, and subclasses fill it
 * from a stream or set it directly through init.
 */
package at.cysaro.mobil.provider.dataobjects.base;

import java.io.InputStream;

public abstract class BaseResponse {

	public enum ResultCode {
		RESULT_CODE_SUCCESS, 
		RESULT_CODE_GENERAL_ERROR,
		RESULT_CODE_AUTH_FAILED,
		RESULT_CODE_CONNECTION_TIMEOUT,
		RESULT_CODE_CONNECTION_ERROR,
		RESULT_CODE_BUSINESS_ERROR,
		RESULT_CODE_UNKNOWN;

		/**
		 * Maps a numeric code to the enum: only 0 gives success, and any other value, such as 3,
		 * gives RESULT_CODE_UNKNOWN.
		 */
		public static ResultCode parseResultCode(int resultCodeInt) {

			ResultCode retResultCode;

			switch (resultCodeInt) {
			case 0:
				retResultCode = RESULT_CODE_SUCCESS;
				break;
			default:
				retResultCode = RESULT_CODE_UNKNOWN;
			}
			return retResultCode;
		}
	}
	
	protected ResultCode resultCode;
	protected String resultMessage;
	
	public BaseResponse() {
		this.resultCode = ResultCode.RESULT_CODE_SUCCESS;
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}
	
	public void init(ResultCode resultCode, String resultMessage) {
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}
	
	public abstract void init(InputStream inputStream);

}
