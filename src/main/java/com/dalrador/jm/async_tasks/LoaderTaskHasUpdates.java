/*
 * Picks which update step should follow from two stored preference flags, behind a spinner dialog,
 * and passes that choice as a string to the LoaderTaskUpdate listener. No network or database work
 * happens in doInBackground; onPreExecute only sets up the singletons and the dialog.
 */
package com.dalrador.jm.async_tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrador.jm.R;
import com.dalrador.jm.data.DataDbHelper;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.UpdateManager;
import com.dalrador.jm.preferences.PreferencesHandler;
import com.dalrador.jm.util.DebugMode;

public class
LoaderTaskHasUpdates extends AsyncTask<Void,Integer,Void>
{
public Exception		exception;
public ProgressDialog	dialog;

private Context mContext;
/**
 * Stays "error" unless doInBackground assigns one of its three values.
 */
private String task = "error";

private LoaderTaskUpdate.OnLoaderTaskFinishedListener mOnLoaderTaskFinishedListener;

public void
setOnLoaderTaskFinishedListener(LoaderTaskUpdate.OnLoaderTaskFinishedListener listener)
{
 	mOnLoaderTaskFinishedListener = listener;
}

public
LoaderTaskHasUpdates(Context context,boolean debugMode)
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
		dialog.setMessage(mContext.getString(R.string.LBL_CHECKING_UPDATES));
		dialog.setCancelable(false);
		dialog.show();
	}

protected Void
doInBackground(Void... params)
	{
	 boolean needUpdate = PreferencesHandler.getOnce(mContext, "needUpdate", false);
	 boolean forceUpdate = PreferencesHandler.getOnce(mContext,"forceUpdate", false);

	 if(forceUpdate)
	 {
	  System.out.println("!!!!!!!!!!!forceUpdateGeral!!!!!!!!!!");
	 }

	 // forceUpdate wins over needUpdate, so both true gives "forceUpdate"; with neither set the
	 // task is "hasUpdateData".
	 if(forceUpdate)
		 task = "forceUpdate";
	 else if(needUpdate)
		 task = "needUpdate";
	 else
		 task = "hasUpdateData";

	 System.out.println("TaskHasUpdates detect task = " + task);

	return null;
	}

protected void
onProgressUpdate(Integer... progress)
	{
		super.onProgressUpdate(progress);

		dialog.setProgress(progress[0]);
	}

protected void
onPostExecute(Void result)
	{
		super.onPostExecute(result);

		try
		{
			// Dismiss failures from a detached window are logged through DebugMode instead of
			// stopping the callback.
			if (dialog.isShowing())
				dialog.dismiss();
		}
		catch (IllegalArgumentException e)
		{
			DebugMode.printError("IllegalArgumentException: View not attached to window manager!");
		}

	// Without a listener the chosen task is dropped after the dialog closes.
	if (mOnLoaderTaskFinishedListener != null)
	{
		mOnLoaderTaskFinishedListener.onLoaderTaskFinished(task);
		return;
	}


	}
}
