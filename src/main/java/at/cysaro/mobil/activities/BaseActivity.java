package at.cysaro.mobil.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.helper.Log;

/**
 * Keeps at most one tracked alert dialog and one reused progress dialog for each activity.
 */
public class BaseActivity extends FragmentActivity
{
	private ProgressDialog progressDialog;
	private Dialog dialog;
	
	public void showErrorDialog() {
		showErrorDialog((OnDialogClickListener) null);
	}
	
	/**
	 * The retry button is the negative button. The OK button still reports to onOkClick.
	 */
	public void showErrorRetryDialog(String message, OnDialogRetryClickListener listener) {
		showDialog(getString(R.string.error_title), message, getString(android.R.string.ok), null, getString(R.string.button_retry), listener);
	}
	
	public void showErrorDialog(OnDialogClickListener onDialogClickListener)
	{
		showErrorDialog(getString(R.string.error_message_general), onDialogClickListener);
	}
	
	/**
	 * Use this method to show a regular error dialog to the user where the only action is the possibility to cancel the
	 * dialog and close it.
	 * 
	 * @param message the error message that will be shown in the dialog
	 * @param onDialogClickListener The listener that will get a confirmation callback
	 */
	public void showErrorDialog(String message, OnDialogClickListener onDialogClickListener)
	{
		showErrorDialog(getString(R.string.error_title), message, getString(android.R.string.ok),
				onDialogClickListener);
	}
	
	/**
	 * Use this method to show a regular error dialog to the user where the only action is the possibility to cancel the
	 * dialog and close it.
	 * 
	 * @param message the error message that will be shown in the dialog
	 */
	public void showErrorDialog(String message)
	{
		showErrorDialog(getString(R.string.error_title), message, getString(android.R.string.ok), null);
	}

	protected void showErrorDialog(String title, String message, String btnOkText,
			OnDialogClickListener onDialogClickListener)
	{
		showDialog(title, message, btnOkText, onDialogClickListener);
	}

	public void showDialog(String title, String message, String btnOkText,
			OnDialogClickListener onDialogClickListener)
	{
		showDialog(title, message, btnOkText, null, null, onDialogClickListener);
	}
	
	public void showDialog(String title, String message, String btnOkText, String btnCancelText,
			OnCancelDialogClickListener onCancelDialogClickListener)
	{
		showDialog(title, message, btnOkText, btnCancelText, null, onCancelDialogClickListener);
	}
	
	/**
	 * All public dialog variants end here. No new dialog is built while the previous one is still
	 * showing, or when one exists and the activity is finishing.
	 */
	private void showDialog(String title, String message, String btnOkText, String btnCancelText, String btnRetryText,
			final OnDialogClickListener onDialogClickListener) {
		try
		{
			// make sure we don't show a previously requested dialog twice
			if (dialog != null && (dialog.isShowing() || isFinishing()))
			{
				Log.i(this, "Dialog was already shown, do not show again");
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title);
				builder.setMessage(message);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case AlertDialog.BUTTON_POSITIVE:
							{
								if (onDialogClickListener != null) {
									onDialogClickListener.onOkClick();
								}
								break;
							}
							
							case AlertDialog.BUTTON_NEGATIVE:
							{
								// both listener types (retry and cancel) use the AlertDialog.BUTTON_NEGATIVE button
								// so to differentiate which event this is we must use an instanceof
								if(onDialogClickListener instanceof OnCancelDialogClickListener) {
									((OnCancelDialogClickListener) onDialogClickListener).onCancelClick();
								}
								if(onDialogClickListener instanceof OnDialogRetryClickListener) {
									((OnDialogRetryClickListener) onDialogClickListener).onRetryClick();
								}
								break;
							}
						}
					}
				};
				// A button is added only when its label is non-empty. The negative button also
				// needs the matching listener type. If both cancel and retry labels apply, retry
				// wins because it is set last.
				if (!Helper.isNullOrEmpty(btnOkText))
				{
					builder.setPositiveButton(btnOkText, listener);
				}
				if (!Helper.isNullOrEmpty(btnCancelText) && onDialogClickListener instanceof OnCancelDialogClickListener)
				{
					builder.setNegativeButton(btnCancelText, listener);
				}
				if (!Helper.isNullOrEmpty(btnRetryText) && onDialogClickListener instanceof OnDialogRetryClickListener)
				{
					builder.setNegativeButton(btnRetryText, listener);
				}
				// The reference is kept so the next call can tell whether this dialog is still
				// showing.
				dialog = builder.create();
				dialog.show();
			}
		}
		catch (Exception ex)
		{
			// A failure while building or showing the dialog is only logged, and no dialog
			// appears.
			Log.w(this, ex.getLocalizedMessage());
		}
	}

	/**
	 * One ProgressDialog is reused. Title and message are updated on every call, but the cancel
	 * listener is only replaced when non-null. It is never shown twice or while the activity is
	 * finishing.
	 */
	public void showProgressDialog(String title, String message, DialogInterface.OnCancelListener listener)
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		if (listener != null)
		{
			progressDialog.setOnCancelListener(listener);
		}
		if (!progressDialog.isShowing() && !isFinishing())
		{
			progressDialog.show();
		}
	}

	public void hideProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			// Clearing the listener after dismissal means a later show without a listener cannot
			// fire this cancel callback.
			progressDialog.setOnCancelListener(null);
		}
	}

	public interface OnDialogClickListener
	{
		void onOkClick();
	}
	
	/**
	 * Extends OnDialogClickListener, so the OK button also reaches onOkClick.
	 */
	public interface OnCancelDialogClickListener extends OnDialogClickListener
	{
		void onCancelClick();
	}
	
	public interface OnDialogRetryClickListener extends OnDialogClickListener
	{
		void onRetryClick();
	}
}
