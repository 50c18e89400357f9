/*
 * Base for managers that run BaseRequests as DataAsyncTasks and relay their results.
 * performRequest broadcasts a start, stores the caller's listener under the new task and runs the
 * task. The task calls back into this class, which broadcasts a finish, notifies the stored
 * listener and drops the map entry. The task-to-listener map is the shared state; cancelRequests
 * uses it to find and stop a listener's tasks. Subclasses implement the abstract
 * onRequestSucceeded hook, which runs before any listener is told.
 */
package at.cysaro.mobil.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.provider.dataobjects.base.BaseRequest;
import at.cysaro.mobil.provider.dataobjects.base.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DataManager implements DataAsyncTask.IDataAsyncTaskListener {
	/**
	 * Both actions are sent through LocalBroadcastManager, so only receivers inside this app see
	 * them.
	 */
	public static final String ACTION_REQUEST_STARTED = "mterm.intent.action.REQUEST_STARTED";
	public static final String ACTION_REQUEST_FINISHED = "mterm.intent.action.REQUEST_FINISHED";

	public interface IDataManagerListener {

		void onRequestSucceeded(BaseResponse response);

		void onRequestFailed(BaseResponse response);

	}

	public interface IExtendedDataManagerListener extends IDataManagerListener {

		void onRequestStarted(BaseRequest request);

		void onRequestFinished(BaseResponse response);

	}

	/**
	 * Holds one entry per running task that had a listener. An entry is removed when its task
	 * reports success or failure, or when cancelRequests stops it.
	 */
	private HashMap<DataAsyncTask, IDataManagerListener> managerListener = new HashMap<DataAsyncTask, IDataManagerListener>();

	private Context context;

	protected DataManager(Context context) {
		if (context == null) {
			Log.e(this, "given context was null!");
		}

		// Keeping the application context means a manager that outlives an Activity holds no
		// reference to that Activity.
		this.context = context.getApplicationContext();
	}

	@SuppressLint("NewApi")
	protected void performRequest(BaseRequest request, IDataManagerListener listener) {
		// Sent for every request. ACTION_REQUEST_FINISHED follows on success, failure and cancel.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REQUEST_STARTED));

		// The manager itself listens to the task; the caller's listener is reached through the
		// map.
		DataAsyncTask dataAsyncTask = new DataAsyncTask(this, context);
		if (listener != null) {
			if (listener instanceof IExtendedDataManagerListener) {
				((IExtendedDataManagerListener) listener).onRequestStarted(request);
			}
			// A null listener is not stored, so such a request still broadcasts but no listener is
			// told its result.
			managerListener.put(dataAsyncTask, listener);
		}
		// execute async task
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		} else {
			dataAsyncTask.execute(request);
		}
	}

	public abstract void onRequestSucceeded(BaseResponse response);

	// -----------------
	// IDataAsyncTaskListener
	// ----------------------------------------------------------------

	@Override
	public void onRequestSucceeded(DataAsyncTask dataAsyncTask, BaseResponse response) {
		// Order on success: subclass hook, broadcast, onRequestFinished, then onRequestSucceeded.
		onRequestSucceeded(response);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REQUEST_FINISHED));
		IDataManagerListener listener = managerListener.get(dataAsyncTask);
		if (listener != null) {
			if (listener instanceof IExtendedDataManagerListener) {
				((IExtendedDataManagerListener) listener).onRequestFinished(response);
			}
			listener.onRequestSucceeded(response);
			managerListener.remove(dataAsyncTask);
		}
	}

	@Override
	public void onRequestFailed(DataAsyncTask dataAsyncTask, BaseResponse response) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REQUEST_FINISHED));
		IDataManagerListener listener = managerListener.get(dataAsyncTask);
		if (listener != null) {
			if (listener instanceof IExtendedDataManagerListener) {
				((IExtendedDataManagerListener) listener).onRequestFinished(response);
			}
			listener.onRequestFailed(response);
			managerListener.remove(dataAsyncTask);
		}
	}

	@Override
	public void onRequestCancelled(DataAsyncTask dataAsyncTask) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REQUEST_FINISHED));
		IDataManagerListener listener = managerListener.get(dataAsyncTask);
		if (listener != null) {
			if (listener instanceof IExtendedDataManagerListener) {
				((IExtendedDataManagerListener) listener).onRequestFinished(null);
			}
			managerListener.remove(dataAsyncTask);
		}
	}

	public void cancelRequests(IDataManagerListener listener) {
		// Tasks are collected first and removed after the loop, because removing from the map
		// while iterating its keySet would throw ConcurrentModificationException. cancel(true)
		// also interrupts the worker thread if doInBackground is running.
		List<DataAsyncTask> asyncTasksToRemove = new ArrayList<DataAsyncTask>();

		for (DataAsyncTask asyncTask : managerListener.keySet()) {
			if (managerListener.get(asyncTask).equals(listener)) {
				asyncTask.cancel(true);
				asyncTasksToRemove.add(asyncTask);
			}
		}

		for (DataAsyncTask asyncTaskToRemove : asyncTasksToRemove) {
			managerListener.remove(asyncTaskToRemove);
		}
	}

	public void cancelRequests(List<IDataManagerListener> listeners) {
		List<DataAsyncTask> asyncTasksToRemove = new ArrayList<DataAsyncTask>();

		// Matching uses equals, so a task is cancelled if its listener matches any entry in the
		// list. A listener listed twice adds its task twice, and the second removal does nothing.
		for (DataAsyncTask asyncTask : managerListener.keySet()) {
			for (IDataManagerListener listener : listeners) {
				if (managerListener.get(asyncTask).equals(listener)) {
					asyncTask.cancel(true);
					asyncTasksToRemove.add(asyncTask);
				}
			}
		}

		for (DataAsyncTask asyncTaskToRemove : asyncTasksToRemove) {
			managerListener.remove(asyncTaskToRemove);
		}
	}

	// -----------------
	// Getter
	// ----------------------------------------------------------------

	protected Context getContext() {
		return context;
	}

}
