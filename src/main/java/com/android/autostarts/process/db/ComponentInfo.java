package com.android.autostarts.process.db;

import android.content.pm.PackageManager;

/**
 * A broadcast receiver of an installed app.
 */
public class ComponentInfo
{
    public PackageInfo packageInfo;
    // The class name, as ComponentName takes it beside the package name.
    public String componentName;
    // One of the package manager's COMPONENT_ENABLED_STATE_* values.
    public int currentEnabledState;
    // The state that the component's manifest gives it, in force while the state is DEFAULT.
    public boolean defaultEnabled;
    private final String label;

    public ComponentInfo (PackageInfo packageInfo, String componentName, String label,
        int currentEnabledState, boolean defaultEnabled)
    {
        this.packageInfo = packageInfo;
        this.componentName = componentName;
        this.label = label;
        this.currentEnabledState = currentEnabledState;
        this.defaultEnabled = defaultEnabled;
    }

    public boolean isCurrentlyEnabled ()
    {
        if (currentEnabledState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
            return defaultEnabled;
        return currentEnabledState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public String getLabel ()
    {
        return label;
    }
}
