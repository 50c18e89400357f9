/*
 * Runs one BaseRequest on a background thread through a DataProvider and reports the outcome to a
 * single listener on the UI thread. doInBackground produces the response. onPostExecute sorts it
 * into success or failure. onCancelled reports a cancel instead of a result. The listener is
 * called without null checks, so it must be non-null.
 */
package at.cysaro.mobil.manager;

import android.content.Context;
import android.os.AsyncTask;

import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.provider.DataProvider;
import at.cysaro.mobil.provider.dataobjects.base.BaseRequest;
import at.cysaro.mobil.provider.dataobjects.base.BaseResponse;

public class DataAsyncTask extends AsyncTask<BaseRequest, Integer, BaseResponse> {

	/**
	 * AsyncTask calls either onPostExecute or onCancelled, so one of these callbacks fires per
	 * executed task.
	 */
	public interface IDataAsyncTaskListener {

		void onRequestSucceeded(DataAsyncTask dataAsyncTask, BaseResponse response);

		void onRequestFailed(DataAsyncTask dataAsyncTask, BaseResponse response);

		void onRequestCancelled(DataAsyncTask dataAsyncTask);
	}

	IDataAsyncTaskListener listener;
	Context context;

	public DataAsyncTask(IDataAsyncTaskListener listener, Context context) {
		super();
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onPostExecute(BaseResponse response) {
		super.onPostExecute(response);

		Log.d(this, "-------------- DataAsyncTask executed --------------");
		Log.d(this, "DataAsyncTask executed with response: " + response);

		// A null response means either that no request was passed or that the provider returned
		// null; both go to onRequestFailed with null.
		if (response != null) {

			// Only RESULT_CODE_SUCCESS counts as success; every other code is a failure that still
			// carries the response.
			switch (response.getResultCode()) {
				case RESULT_CODE_SUCCESS: {
					listener.onRequestSucceeded(this, response);
					break;
				}

				default: {
					listener.onRequestFailed(this, response);
					break;
				}
			}

		} else {
			listener.onRequestFailed(this, response);
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		listener.onRequestCancelled(this);
	}

	@Override
	protected BaseResponse doInBackground(BaseRequest... params) {

		BaseResponse response = null;

		// Only params[0] is used and further requests are ignored; an empty call returns null.
		if (params.length > 0) {
			BaseRequest request = params[0];
			Log.d(this, "-------------- DataAsyncTask started --------------");
			Log.d(this, "DataAsyncTask started for URL: " + request.getUrlString());
			Log.d(this, "DataAsyncTask started for request: " + request);
			response = performRequest(request);
		}

		return response;
	}

	private BaseResponse performRequest(BaseRequest request) {
		// A new provider is built for each request, using the context given at construction.
		DataProvider provider = new DataProvider(context);
		return provider.performRequest(request);
	}

}
