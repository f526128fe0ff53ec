/*
 * Runs a database update on a background thread behind a horizontal progress dialog that cannot be
 * cancelled, then hands one status string to an optional listener. The constructor chooses the
 * operation, and a first run calls UpdateManager.resetDatabase before falling through into the
 * ordinary update. UpdateManager reports steps through a listener that publishes them, and
 * onProgressUpdate moves the bar on the UI thread. The outcome reaches onPostExecute through the
 * task_end field, since doInBackground always returns null.
 */
package com.dalrador.jm.async_tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrador.jm.R;
import com.dalrador.jm.data.DataDbHelper;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.UpdateManager;

public class LoaderTaskUpdate extends AsyncTask<Void, Integer, Void> {

    public static final int LOADER_NONE = -1;
    public static final int LOADER_FIRST_TIME = 0;
    public static final int LOADER_UPDATE = 1;

    public static final int TASK_END_FINISHED = 5;
    public static final int TASK_END_UNFINISHED = 6;
    public static final int TASK_END_UNKNOWN = 7;
    public static final int TASK_END_OUTOFMEMORY = 8;
    public static final int TASK_END_HAS_UPDATE = 9;

    public Context mContext;

    public ProgressDialog dialog;
    private int operation = LOADER_NONE;
    /**
     * A run that never sets task_end reports "unknown".
     */
    private int task_end = TASK_END_UNKNOWN;
    private OnLoaderTaskFinishedListener mOnLoaderTaskFinishedListener;
    private int maxProgress = 0;
    private int progress = 0;
    public Exception exception;

    /**
     * Any op other than LOADER_FIRST_TIME or LOADER_UPDATE, LOADER_NONE included, reaches the
     * default branch in doInBackground and ends as unknown without running an update.
     */
    public LoaderTaskUpdate(Context context, int op){
        mContext = context;
        dialog = new ProgressDialog(context);
        operation = op;
    }
    /**
     * true means reset then update; false means update only.
     */
    public LoaderTaskUpdate(Context context, boolean firstTime){
        mContext = context;
        dialog = new ProgressDialog(context);
        if(firstTime){
            operation = LOADER_FIRST_TIME;
        } else {
            operation = LOADER_UPDATE;
        }
    }

    /**
     * With no listener set, the run still finishes but no status is delivered.
     */
    public void setOnLoaderTaskFinishedListener(final OnLoaderTaskFinishedListener onLoaderTaskFinishedListener) {
        mOnLoaderTaskFinishedListener = onLoaderTaskFinishedListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only the side effects of these getInstance calls matter, as their results are discarded;
        // for DataDbHelper the first call creates the helper and keeps this context.
        Database.getInstance(DataDbHelper.getInstance(mContext));
        UpdateManager.getInstance(mContext);
        FileChecker.getInstance(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(mContext.getString(R.string.LBL_CONNECTION_RECEIVING_DATA));
        dialog.setCancelable(false);
        // maxProgress is still 0 here, since only doInBackground changes it.
        dialog.setMax(maxProgress);
        dialog.show();
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // Replaces any listener UpdateManager held before; a call such as onUpdateIncrement(3, 10)
        // stores max 10, sets the dialog maximum and publishes 3, so the bar shows 3 of 10.
        UpdateManager.getInstance(mContext).setOnUpdateIncrementListener(new UpdateManager.OnUpdateIncrementListener() {
            @Override
            public void onUpdateIncrement(int progress, int max) {
                maxProgress = max;
                LoaderTaskUpdate.this.progress = progress;
                publishProgress(LoaderTaskUpdate.this.progress);
                dialog.setMax(max);
            }
        });
        switch (operation) {
            case LOADER_FIRST_TIME: {
                UpdateManager.resetDatabase();
                // after the reset, continue with a normal update
            }
            case LOADER_UPDATE: {
                try {
                    // A failed update reports "notUpdated"; a finished one "hasUpdate".
                    task_end = TASK_END_UNFINISHED;
                    if(UpdateManager.updateDatabase()){
                        task_end = TASK_END_HAS_UPDATE;
                    }
                } catch (OutOfMemoryError e) {
                    task_end = TASK_END_OUTOFMEMORY;
                    e.printStackTrace();
                }
                break;
            }
            default: {
                task_end = TASK_END_UNKNOWN;
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the single number passed by publishProgress in the increment listener.
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        // dismiss can throw IllegalArgumentException once the dialog's window is detached, such as
        // after its activity is gone; catching it keeps the listener call below from being
        // skipped.
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        if(mOnLoaderTaskFinishedListener != null) {
            switch (task_end){
                case TASK_END_FINISHED: {
                    mOnLoaderTaskFinishedListener.onLoaderTaskFinished("updated");
                    break;
                }
                case TASK_END_UNFINISHED: {
                    mOnLoaderTaskFinishedListener.onLoaderTaskFinished("notUpdated");
                    break;
                }
                case TASK_END_UNKNOWN: {
                    mOnLoaderTaskFinishedListener.onLoaderTaskFinished("unknown");
                    break;
                }
                case TASK_END_OUTOFMEMORY: {
                    mOnLoaderTaskFinishedListener.onLoaderTaskFinished("outofmemory");
                    break;
                }
                case TASK_END_HAS_UPDATE: {
                    mOnLoaderTaskFinishedListener.onLoaderTaskFinished("hasUpdate");
                    break;
                }
            }

        }
    }

    public interface OnLoaderTaskFinishedListener {
        public void onLoaderTaskFinished(String status);
    }
}
