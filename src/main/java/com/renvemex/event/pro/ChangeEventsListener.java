/*
 * Applies a ticked or cleared filter box at once. It updates FilterSettings, tells it to refresh
 * its data, redraws the activity's views and saves the choice under a preference key, so later
 * dialogs start from the saved value.
 */
package com.renvemex.event.pro;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class ChangeEventsListener implements DialogInterface.OnMultiChoiceClickListener
{
    final ChangeEventsDialog dialog;
    private final FilterSettings filter;
    private final MainActivity activity;
    private final SharedPreferences prefs;

    ChangeEventsListener (ChangeEventsDialog dialog, FilterSettings filter, 
        MainActivity activity, SharedPreferences prefs)
    {
        this.dialog = dialog;
        this.filter = filter;
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick (DialogInterface dialog, int which, boolean isChecked)
    {
        // which is the item's position in the dialog list: 0 is system apps, 1 is changed only and
        // 2 is unknown events. Any other value does nothing.
        if (which == 0)
        {
            filter.setFilterSystemApps (isChecked);
            filter.notifyDataSetChanged ();
            activity.updateViews ();
            // commit() writes the preference synchronously before returning. Its boolean result is
            // not checked.
            prefs.edit ().putBoolean ("filter-sys-apps", isChecked).commit ();
            return;
        }
        else if (which == 1)
        {
            filter.setShowChangedOnly (isChecked);
            filter.notifyDataSetChanged ();
            activity.updateViews ();
            prefs.edit ().putBoolean ("show-changed-only", isChecked).commit ();
            return;
        }
        else if (which == 2)
        {
            filter.setFilterUnknown (isChecked);
            filter.notifyDataSetChanged ();
            activity.updateViews ();
            prefs.edit ().putBoolean ("filter-unknown-events", isChecked).commit ();
            return;
        }
    }

}
