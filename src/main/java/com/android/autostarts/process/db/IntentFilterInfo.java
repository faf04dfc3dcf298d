/*
 * Lets an event cross a Parcel. writeToParcel flattens the event, its component and its package
 * into eight plain values, and CREATOR reads them back in the same order into a new ComponentInfo
 * and PackageInfo. An unparceled event therefore shares no objects with the event it came from.
 */
package com.android.autostarts.process.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event: one action of one receiver's intent filter.
 */
public class IntentFilterInfo implements Parcelable
{
    /**
     * Several events share one ComponentInfo when a receiver's filter holds several actions,
     * because the scanner builds the component once per receiver.
     */
    public ComponentInfo componentInfo;
    public String action;
    public int priority;

    public IntentFilterInfo (ComponentInfo componentInfo, String action, int priority)
    {
        this.componentInfo = componentInfo;
        this.action = action;
        this.priority = priority;
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeString (componentInfo.packageInfo.packageName);
        // Booleans go as ints, 1 or 0, and the reader treats only 1 as true.
        dest.writeInt (componentInfo.packageInfo.isSystem ? 1 : 0);
        dest.writeString (componentInfo.componentName);
        dest.writeString (componentInfo.getLabel ());
        dest.writeInt (componentInfo.currentEnabledState);
        dest.writeInt (componentInfo.defaultEnabled ? 1 : 0);
        dest.writeString (action);
        dest.writeInt (priority);
    }

    public static final Creator<IntentFilterInfo> CREATOR = new Creator<IntentFilterInfo> ()
    {
        @Override
        public IntentFilterInfo createFromParcel (Parcel in)
        {
            // Read in the order writeToParcel wrote.
            ComponentInfo comp = new ComponentInfo (new PackageInfo (in.readString (), in.readInt () == 1),
                in.readString (), in.readString (), in.readInt (), in.readInt () == 1);
            // Action and priority were written last, so they are read last, after the six
            // component and package values.
            return new IntentFilterInfo (comp, in.readString (), in.readInt ());
        }

        @Override
        public IntentFilterInfo [] newArray (int size)
        {
            return new IntentFilterInfo [size];
        }
    };
}
