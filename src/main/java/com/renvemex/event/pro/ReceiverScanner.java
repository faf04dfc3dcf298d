package com.renvemex.event.pro;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.autostarts.process.db.ComponentInfo;
import com.android.autostarts.process.db.IntentFilterInfo;
import com.android.autostarts.process.db.PackageInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Finds the receivers that answer the known system broadcasts. Each action of a matched filter is
 * listed, so an action that a filter holds beside a known one shows up as an unknown event.
 */
class ReceiverScanner
{
    final MainActivity activity;
    private final ProgressListener listener;

    ReceiverScanner (MainActivity activity, ProgressListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    ArrayList load ()
    {
        PackageManager pm = activity.getPackageManager ();
        String [] actions = activity.getResources ().getStringArray (R.array.known_actions);
        ArrayList <IntentFilterInfo> events = new ArrayList <IntentFilterInfo> ();
        // Each (receiver, action) pair once, whichever known action found the filter.
        HashSet <String> seen = new HashSet <String> ();

        for (int i = 0; i < actions.length; i++)
        {
            // A disabled receiver stays in the list, so that it can be switched back on.
            for (ResolveInfo ri: pm.queryBroadcastReceivers (new Intent (actions [i]),
                    PackageManager.GET_RESOLVED_FILTER | PackageManager.MATCH_DISABLED_COMPONENTS))
            {
                ActivityInfo ai = ri.activityInfo;
                ComponentInfo comp = new ComponentInfo (
                    new PackageInfo (ai.packageName, (ai.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0),
                    ai.name, ri.loadLabel (pm).toString (),
                    pm.getComponentEnabledSetting (new ComponentName (ai.packageName, ai.name)), ai.enabled);

                for (Iterator <String> it = ri.filter.actionsIterator (); it.hasNext ();)
                {
                    String action = it.next ();

                    if (seen.add (ai.packageName + "/" + ai.name + " " + action))
                        events.add (new IntentFilterInfo (comp, action, ri.filter.getPriority ()));
                }
            }

            listener.onProgress (new ArrayList <IntentFilterInfo> (events), (i + 1) / (float) actions.length);
        }

        return events;
    }
}
