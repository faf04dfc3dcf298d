package com.android.autostarts.process.db;

/**
 * A row of EventDatabase: a component whose state was changed and the state it had before.
 */
public class ReceiverRecord
{
    private String componentName;
    private String packageName;
    private String status;
    private int enabledState;

    public void setComponentName (String componentName)
    {
        this.componentName = componentName;
    }

    public void setPackageName (String packageName)
    {
        this.packageName = packageName;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public void setEnabledState (int enabledState)
    {
        this.enabledState = enabledState;
    }
}
