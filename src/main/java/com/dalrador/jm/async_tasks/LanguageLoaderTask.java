/*
 * Refreshes the database from the server in the background behind a spinner dialog, then notifies
 * an optional listener. onPreExecute sets up the Database, UpdateManager and FileChecker
 * singletons before doInBackground calls UpdateManager.updateDatabase, and onPostExecute dismisses
 * the dialog before the callback.
 */
package com.dalrador.jm.async_tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrador.jm.R;
import com.dalrador.jm.data.DataDbHelper;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.UpdateManager;

public class
LanguageLoaderTask extends AsyncTask<Void,Integer,Void>
{
	public Exception exception;
	public ProgressDialog dialog;

	private Context mContext;

	private OnLanguageLoaderTaskFinishedListener mOnLanguageLoaderTaskFinishedListener;

	public void
	setOnLanguageLoaderTaskFinishedListener(OnLanguageLoaderTaskFinishedListener listener)
	{
		mOnLanguageLoaderTaskFinishedListener = listener;
	}

	public
	LanguageLoaderTask(Context context)
	{
		mContext = context;
		dialog = new ProgressDialog(mContext);
	}

	@Override
	protected void
	onPreExecute()
	{
		super.onPreExecute();

		Database.getInstance(DataDbHelper.getInstance(mContext));
		UpdateManager.getInstance(mContext);
		FileChecker.getInstance(mContext);

		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(mContext.getString(R.string.LBL_CONNECTION_RECEIVING_DATA));
		dialog.setCancelable(false);
		// Unlike DownloaderTask, the dialog is shown without checking whether an Activity is
		// finishing.
		dialog.show();
	}

	protected Void
	doInBackground(Void... params)
	{
		UpdateManager.updateDatabase();

		return null;
	}

	@Override
	protected void
	onProgressUpdate(Integer... progress)
	{
		super.onProgressUpdate(progress);

		// A spinner dialog shows no numeric progress, and nothing in this class publishes
		// progress.
		dialog.setProgress(progress[0]);
	}

	protected void
	onPostExecute(Void result)
	{
		super.onPostExecute(result);

		// The catch covers a dialog whose window has already been removed, so the listener still
		// gets called.
		try
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
		catch (IllegalArgumentException e)
		{
			System.out.println("IllegalArgumentException: View not attached to window manager!");
		}

		if (mOnLanguageLoaderTaskFinishedListener != null)
		{
			mOnLanguageLoaderTaskFinishedListener.onLanguageLoaderTaskFinished();
		}

		return;
	}

	/*
	*   This interface is used to wait for the loader return and execute actions after loading
	*/
	public interface
	OnLanguageLoaderTaskFinishedListener
	{
		public void
		onLanguageLoaderTaskFinished();
	}
}
