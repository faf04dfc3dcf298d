package com.renvemex.event.pro;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.autostarts.process.db.ComponentInfo;

/**
 * Runs ComponentToggler off the main thread, since its root route sleeps for seconds. On success
 * the new state goes into the state cache and the list; on failure the user is told.
 */
class ToggleTask extends AsyncTask
{
    final MainActivity activity;
    private final ComponentInfo comp;
    private final boolean newState;

    ToggleTask (MainActivity activity, ComponentInfo comp, boolean newState)
    {
        this.activity = activity;
        this.comp = comp;
        this.newState = newState;
    }

    @Override
    protected Object doInBackground (Object[] args)
    {
        return ComponentToggler.setComponentEnabled (activity, comp, newState);
    }

    @Override
    protected void onPostExecute (Object result)
    {
        if ((Boolean) result)
        {
            activity.stateCache.setEnabled (comp, newState);
            activity.refreshList ();
        }
        else
            Toast.makeText (activity, R.string.toggle_failed, Toast.LENGTH_LONG).show ();
    }
}
