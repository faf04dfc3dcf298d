/*
 * Shows a checkbox dialog for three list filters, seeded from the activity's current
 * FilterSettings. Each tick goes to a ChangeEventsListener, which applies and saves it. The OK
 * button has no listener of its own, so it only closes the dialog.
 */
package com.renvemex.event.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

public class ChangeEventsDialog extends android.support.v4.app.DialogFragment
{
    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState)
    {
        MainActivity activity = (MainActivity) getActivity();
        FilterSettings filter = activity.filterSettings;
        SharedPreferences prefs = activity.prefs;
        // The order here must match the item labels below, because the dialog pairs checked states
        // with items by index.
        boolean [] checks = {
            filter.isFilterSystemApps(), filter.isShowChangedOnly(), filter.isFilterUnknown() };

        return new AlertDialog.Builder (activity)
            .setTitle ("Change Events")
            .setMultiChoiceItems (new CharSequence [] {
                getString (R.string.hide_sys_apps),
                getString (R.string.show_changed_only),
                getString (R.string.hide_unknown) }, checks, 
                new ChangeEventsListener (this, filter, activity, prefs))
            .setPositiveButton (android.R.string.ok, null)
            .create ();
    }
}
