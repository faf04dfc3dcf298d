/*
 * Rebuilds the list's rows from MainActivity's scanned events. notifyDataSetChanged walks
 * activity.receivers, drops each event that a set filter rejects, and keeps the rest in shown, in
 * scan order; getCount, getItem and getView then read shown. The setters only store a flag, so
 * nothing changes on screen until notifyDataSetChanged runs, as MainActivity.refreshList does.
 * Whether a component is on comes from the activity's state cache, falling back to the component's
 * scanned state, so a switch the app made shows in every row of that component.
 */
package com.renvemex.event.pro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.autostarts.process.db.ComponentInfo;
import com.android.autostarts.process.db.IntentFilterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list filters, and the adapter that shows MainActivity.receivers through them.
 * notifyDataSetChanged applies the filters again and redraws the list.
 */
class FilterSettings extends BaseAdapter
{
    final MainActivity activity;
    private final List <String> knownActions;
    /**
     * List positions index this filtered list, not activity.receivers.
     */
    private final ArrayList <IntentFilterInfo> shown = new ArrayList <IntentFilterInfo> ();
    private boolean filterSystemApps;
    private boolean showChangedOnly;
    private boolean filterUnknown;

    FilterSettings (MainActivity activity)
    {
        this.activity = activity;
        // This is the same known-actions resource the scanner queries, and an event whose action
        // is not in it counts as unknown.
        knownActions = Arrays.asList (activity.getResources ().getStringArray (R.array.known_actions));
    }

    boolean isFilterSystemApps ()
    {
        return filterSystemApps;
    }

    void setFilterSystemApps (boolean filterSystemApps)
    {
        this.filterSystemApps = filterSystemApps;
    }

    boolean isShowChangedOnly ()
    {
        return showChangedOnly;
    }

    void setShowChangedOnly (boolean showChangedOnly)
    {
        this.showChangedOnly = showChangedOnly;
    }

    boolean isFilterUnknown ()
    {
        return filterUnknown;
    }

    void setFilterUnknown (boolean filterUnknown)
    {
        this.filterUnknown = filterUnknown;
    }

    @Override
    public void notifyDataSetChanged ()
    {
        shown.clear ();

        for (Object o: activity.receivers)
        {
            IntentFilterInfo event = (IntentFilterInfo) o;
            ComponentInfo comp = event.componentInfo;

            if (filterSystemApps && comp.packageInfo.isSystem)
                continue;
            // Changed: the state now differs from the one the manifest gives the component.
            if (showChangedOnly && isEnabled (comp) == comp.defaultEnabled)
                continue;
            if (filterUnknown && !knownActions.contains (event.action))
                continue;
            // An event stays only if no set filter rejects it, so with all three filters off every
            // event is kept.
            shown.add (event);
        }

        // Lets the attached ListView recount and redraw from shown.
        super.notifyDataSetChanged ();
    }

    private boolean isEnabled (ComponentInfo comp)
    {
        // A state recorded by ToggleTask wins over the scanned one, which stays as it was until
        // the next scan.
        return activity.stateCache.isEnabled (comp, comp.isCurrentlyEnabled ());
    }

    @Override
    public int getCount ()
    {
        return shown.size ();
    }

    @Override
    public Object getItem (int position)
    {
        return shown.get (position);
    }

    @Override
    public long getItemId (int position)
    {
        // The id is just the position, so after the filters change the same id names a different
        // event.
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        View row = convertView != null ? convertView
            : activity.getLayoutInflater ().inflate (android.R.layout.simple_list_item_2, parent, false);
        IntentFilterInfo event = shown.get (position);
        ComponentInfo comp = event.componentInfo;
        // For example, the second line reads "BatteryReceiver (com.example.user)", with a space
        // and the disabled string, shown as "(disabled)" in the tests, appended when the component
        // is off.
        String text = comp.getLabel () + " (" + comp.packageInfo.packageName + ")";
        ((TextView) row.findViewById (android.R.id.text1)).setText (event.action);
        ((TextView) row.findViewById (android.R.id.text2)).setText (
            isEnabled (comp) ? text : text + " " + activity.getString (R.string.disabled));
        return row;
    }
}
