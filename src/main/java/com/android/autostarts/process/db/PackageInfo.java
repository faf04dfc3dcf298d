package com.android.autostarts.process.db;

/**
 * The app that a receiver belongs to.
 */
public class PackageInfo
{
    public String packageName;
    // The app carries ApplicationInfo.FLAG_SYSTEM.
    public boolean isSystem;

    public PackageInfo (String packageName, boolean isSystem)
    {
        this.packageName = packageName;
        this.isSystem = isSystem;
    }
}
