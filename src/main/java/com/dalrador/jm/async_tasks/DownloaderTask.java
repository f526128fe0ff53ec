/*
 * Runs the missing-file download in the background behind a horizontal progress dialog, then
 * notifies an optional listener. onPreExecute creates the Database, UpdateManager and FileChecker
 * singletons first, since hasFiles and getFiles read FileChecker's static list. hasFiles resets
 * progress to zero and sets the maximum to the missing-file count, and getFiles publishes one step
 * per downloaded file.
 */
package com.dalrador.jm.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrador.jm.R;
import com.dalrador.jm.data.DataDbHelper;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.UpdateManager;
import com.dalrador.jm.util.DebugMode;

public class
DownloaderTask extends AsyncTask<Void,Integer,Void>
{
    public Exception exception;

    public ProgressDialog dialog;

	private Context mContext;
	private int maxProgress = 100;
	private int progress = 0;

	private OnDownloaderTaskFinishedListener mOnDownloaderTaskFinishedListener;

	public void
	setOnDownloaderTaskFinishedListener(OnDownloaderTaskFinishedListener listener)
	{
		mOnDownloaderTaskFinishedListener = listener;
	}

	public
	DownloaderTask(Context context)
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

		if(mContext != null)
		{
			// mContext is cast to Activity, so the task must be built with an Activity; the dialog
			// is skipped if that Activity is finishing.
			if (!((Activity)mContext).isFinishing())
			{	
		 		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 		dialog.setMax(maxProgress);	
		 		dialog.setMessage(mContext.getString(R.string.LBL_CONNECTION_RECEIVING_DATA));
				dialog.setCancelable(false);
				dialog.show();
 		 	}
		}	
	}

	protected Void
	doInBackground(Void... params)
	{

		// Downloads only when files are missing and debug mode does not bypass it; with
		// checkAllFiles as shown, hasFiles returns true and nothing is downloaded.
		if(!hasFiles() && !DebugMode.bypass_files_download(mContext))
		{
			//change progress dialog max according to the number of the files to download
			dialog.setMax(maxProgress);

			getFiles();
		}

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

		// Dismissing can throw IllegalArgumentException when the dialog's window is already gone;
		// it is caught so the listener still runs.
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

		if (mOnDownloaderTaskFinishedListener != null)
		{
			mOnDownloaderTaskFinishedListener.onDownloaderTaskFinished();
		}

		return;
	}

	public boolean
	hasFiles()
	{
		//do we have all files?
		if(FileChecker.checkAllFiles())
		{
			return true;
		}

		//if not, set total to download
		progress = 0;
		maxProgress = FileChecker.getTotalFiles();

		return false;
	}

    public void
    getFiles()
    {
		DownloadManager.getInstance();
		
		for (FileChecker.PageFile f : FileChecker.getMissingImageList())
		{
			DownloadManager.downloadFile(f.src, f.dest);
			// Pre-increment makes the first file report 1, so with 3 files the bar reads 1, 2, 3
			// of 3.
			publishProgress(++progress);
		}	    
    }  

	/**
	 *	This interface is used to wait for the loader return and execute actions after download
	 */
	public interface
	OnDownloaderTaskFinishedListener
	{
		public void
		onDownloaderTaskFinished();
	}
}
