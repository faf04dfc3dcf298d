/*
 * Loads the receiver list on a background thread with ReceiverScanner and shows it in
 * MainActivity. Before the run it shows the progress bar and disables the reload item. During the
 * run it moves the progress and refreshes a partial list. Afterwards it installs the final list,
 * re-enables the item and marks the activity loaded.
 */
package com.renvemex.event.pro;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;

import java.util.ArrayList;

class ReceiverLoadTask extends AsyncTask
{
    MainActivity activity = null;
    Integer progress = 0;
    long lastUpdate;
    long startTime;
    EventDatabase db;

    public ReceiverLoadTask(MainActivity activity)
    {
        attach (activity);
    }

    protected ArrayList loadReceivers(Object[] params)
    {
        return new ReceiverScanner (activity, new ProgressListener (this)).load ();
    }

    /**
     * activity must be non-null, because onPreExecute and onPostExecute use it without a check.
     */
    public void attach(MainActivity activity)
    {
        this.activity = activity;
        db = new EventDatabase (activity);
    }

    /**
     * Lets ProgressListener reach the protected publishProgress.
     */
    void publish(Object... values)
    {
        publishProgress (values);
    }

    protected void onReceiversLoaded(ArrayList res)
    {
        activity.receivers = res;
        activity.refreshList ();
        activity.setProgressBarVisibility (false);


        if (activity.reloadItem != null)
            activity.reloadItem.setEnabled (true);

        activity.setLoaded (true);
        Log.d ("Autostarts", "Loading receivers took " + (SystemClock.elapsedRealtime() - startTime));

    }


    @Override
    protected Object doInBackground(Object[] params)
    {
        return loadReceivers (params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onReceiversLoaded ((ArrayList) result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute ();
        activity.setProgress (progress);
        activity.setProgressBarVisibility (true);

        if (activity.reloadItem != null)
            activity.reloadItem.setEnabled (false);
        activity.updateViews ();
        // startTime and lastUpdate share this reading, so the first partial refresh comes only
        // after two seconds.
        lastUpdate = SystemClock.elapsedRealtime ();
        startTime = lastUpdate;
    }

    @Override
    protected void onProgressUpdate (Object... values)
    {
        super.onProgressUpdate (values);

        if (activity != null)
        {
            // Refresh the partial list at most every two seconds
            if (SystemClock.elapsedRealtime () - lastUpdate > 2000)
            {
                // values[0] must be an ArrayList and values[1] a Float, or the casts throw.
                activity.receivers = (ArrayList) values [0];
                activity.refreshList ();
                lastUpdate = SystemClock.elapsedRealtime ();
            }

            // Window.PROGRESS_END is 10000, so a fraction of 0.25 becomes progress 2500.
            progress = (int) (Window.PROGRESS_END * (float) values [1]);
            activity.setProgress (progress);
        }
    }
}
