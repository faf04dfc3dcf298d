package com.renvemex.event.pro;

import com.android.autostarts.process.db.ComponentInfo;

import java.util.HashMap;

/**
 * The state that the app last set for each component, by package and class name, so that every
 * copy of a component (one per event) shows it.
 */
class StateCache
{
    private final HashMap<String, Boolean> states = new HashMap<String, Boolean> ();

    boolean isEnabled (ComponentInfo comp, boolean fallback)
    {
        Boolean state = states.get (key (comp));
        return state == null ? fallback : state;
    }

    void setEnabled (ComponentInfo comp, boolean state)
    {
        states.put (key (comp), state);
    }

    private static String key (ComponentInfo comp)
    {
        return comp.packageInfo.packageName + "/" + comp.componentName;
    }
}
