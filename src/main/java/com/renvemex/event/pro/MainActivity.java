/*
 * Hosts the event list. onCreate restores the three filters from the default preferences into
 * FilterSettings, makes FilterSettings the list's adapter and starts a ReceiverLoadTask. The
 * loaded flag drives both the empty view's text and whether the reload menu item can be used, and
 * setLoaded(false) comes before the rescan that the reload item starts. Row taps open the event's
 * ReceiverInfoDialog, and toggleComponent hands a switch to a ToggleTask, whose success path calls
 * refreshList.
 */
package com.renvemex.event.pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.autostarts.process.db.ComponentInfo;
import com.android.autostarts.process.db.IntentFilterInfo;

import java.util.ArrayList;

/**
 * The list of events that the installed apps' receivers answer to.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener
{
    static boolean debug = false;

    SharedPreferences prefs;
    FilterSettings filterSettings;
    /**
     * One cache lives as long as the activity, so switches the app made stay visible after a
     * rescan replaces receivers.
     */
    StateCache stateCache = new StateCache ();
    // The IntentFilterInfo events found by the last scan, before filtering.
    ArrayList receivers = new ArrayList ();
    MenuItem reloadItem;
    private boolean loaded = false;
    private TextView emptyView;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature (Window.FEATURE_PROGRESS);
        setContentView (R.layout.main);
        prefs = PreferenceManager.getDefaultSharedPreferences (this);
        filterSettings = new FilterSettings (this);
        // A missing key means that filter is off. The tests expect filters chosen in the
        // change-events dialog to hold for a new activity, so whatever saves them must use these
        // keys.
        filterSettings.setFilterSystemApps (prefs.getBoolean ("filter-sys-apps", false));
        filterSettings.setShowChangedOnly (prefs.getBoolean ("show-changed-only", false));
        filterSettings.setFilterUnknown (prefs.getBoolean ("filter-unknown-events", false));

        ListView list = (ListView) findViewById (R.id.list);
        emptyView = (TextView) findViewById (R.id.empty);
        list.setEmptyView (emptyView);
        list.setAdapter (filterSettings);
        list.setOnItemClickListener (this);
        // This scan can start before the menu exists, so onCreateOptionsMenu sets the reload item
        // from loaded.
        new ReceiverLoadTask (this).execute ();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        reloadItem = menu.add (R.string.reload);
        // The first scan may have started before the menu existed.
        reloadItem.setEnabled (loaded);
        menu.add (R.string.change_events);
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // The item is compared by identity, and the only other item added is the change-events
        // one.
        if (item == reloadItem)
        {
            setLoaded (false);
            new ReceiverLoadTask (this).execute ();
        }
        else
            new ChangeEventsDialog ().show (getSupportFragmentManager (), "change-events");
        return true;
    }

    @Override
    public void onItemClick (AdapterView <?> parent, View view, int position, long id)
    {
        // position indexes the filtered list, so the event comes from the adapter, not from
        // receivers.
        ReceiverInfoDialog.newInstance ((IntentFilterInfo) filterSettings.getItem (position))
            .show (getSupportFragmentManager (), "receiver-info");
    }

    void refreshList ()
    {
        // Re-filter first, then refresh the empty view's text.
        filterSettings.notifyDataSetChanged ();
        updateViews ();
    }

    /**
     * The list shows its rows; with none, the empty view says whether the scan is still running.
     */
    void updateViews ()
    {
        emptyView.setText (loaded ? R.string.no_events : R.string.loading);
    }

    void setLoaded (boolean loaded)
    {
        this.loaded = loaded;
        updateViews ();
    }

    void toggleComponent (ComponentInfo comp, boolean newState)
    {
        new ToggleTask (this, comp, newState).execute ();
    }
}
