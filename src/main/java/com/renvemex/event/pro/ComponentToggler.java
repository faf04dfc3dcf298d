package com.renvemex.event.pro;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Settings;
import android.util.Log;

import com.android.autostarts.process.db.ComponentInfo;

/**
 * Class in charge of toggling a component state.
 * If the app holds the CHANGE_COMPONENT_ENABLED_STATE permission, it calls the package manager API
 * directly. Otherwise it issues a root call to toggle the state using the "pm" command.
 */
class ComponentToggler
{
    /**
     * Method, which actually toggles the component state.
     * @param ctx context
     * @param comp component to toggle
     * @param enable desired new state (if true, it's enabling the component, if false then disabling).
     * @return true if the operation was successful
     */
    protected static Boolean setComponentEnabled (Context ctx, ComponentInfo comp, boolean enable)
    {
        // Stays false unless a state change is confirmed by reading the setting back.
        Boolean result = false;
        EventDatabase db = new EventDatabase(ctx);
        Log.i ("Autostarts", "Asking package manger to change component state to " + (enable ? "enabled" : "disabled"));

        // With this permission the package manager is called directly and no root shell is needed.
        if (ctx.checkCallingOrSelfPermission (Manifest.permission.CHANGE_COMPONENT_ENABLED_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            Log.i ("Autostarts", "Calling setComponentEnabledState() directly");
            ComponentName compName = new ComponentName(comp.packageInfo.packageName, comp.componentName);
            PackageManager pkgman = ctx.getPackageManager();
            // Flags of 0 leave out DONT_KILL_APP, so the package that owns the component may be
            // stopped by the change.
            pkgman.setComponentEnabledSetting (compName,
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            // Success is judged by reading the state back, not by the call returning.
            comp.currentEnabledState = pkgman.getComponentEnabledSetting (compName);
            result = comp.isCurrentlyEnabled () == enable;
        }
        else
        {
            Log.i ("Autostarts", "Changing state by employing root access");
            ContentResolver cr = ctx.getContentResolver();
            boolean adbAlreadyOn = false;

            try
            {
                // A missing setting throws, which is treated as ADB being off, so it gets switched
                // on below.
                adbAlreadyOn = Settings.Secure.getInt (cr, Settings.Secure.ADB_ENABLED) == 1;
            }
            catch (Settings.SettingNotFoundException e)
            {
                Log.w ("Autostarts", "Failed to read adb_enabled setting, assuming no", e);
            }

            boolean adbEnabledByUs = false;

            if (adbAlreadyOn == false)
            {
                Log.i ("Autostarts", "Switching ADB on for the root call");

                if (setAdbEnabled (ctx, cr, true))
                {
                    // Gives the switch a second to settle before su is invoked.
                    RootShell.sleepQuietly (1000);
                    // Set only when this call switched ADB on, so the finally block never turns
                    // off an ADB the user had enabled.
                    adbEnabledByUs = true;
                }
            }

            // Each entry is a format with three slots (enable or disable, package, component) plus
            // one extra environment variable or null. The entries are tried in order and the first
            // that reports success stops the loop. Single quotes keep the shell from expanding '$'
            // in names such as inner classes.
            try
            {
                // Try a couple of possible ways to invoke pm, each with an optional extra environment variable
                final String[][] arguments = {
                        {
                                "LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:/system/lib\" pm %s '%s/%s'", null
                        },
                        {
                                "LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:/system/lib\" sh /system/bin/pm %s '%s/%s'", null
                        },
                        {
                                "LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:/system/lib\" app_process /system/bin com.android.commands.pm.Pm %s '%s/%s'",
                                "CLASSPATH=/system/framework/pm.jar"
                        },
                        {
                                "LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:/system/lib\" /system/bin/app_process /system/bin com.android.commands.pm.Pm %s '%s/%s'",
                                "CLASSPATH=/system/framework/pm.jar"
                        }
                };

                boolean rooted = false;

                for (final String[] argsPair: arguments)
                {
                    // Each attempt gets 25 s. runAsRoot counts a timeout as success, so a hanging
                    // attempt also ends the loop.
                    if (RootShell.runAsRoot (String.format (argsPair[0], enable ? "enable" : "disable", comp.packageInfo.packageName, comp.componentName),
                            argsPair[1] == null ? null : new String[]{argsPair[1]}, 25000))
                    {
                        rooted = true;
                        break;
                    }
                }

                if (rooted)
                {
                    // The same read-back check as the direct path, because a zero exit code from
                    // su alone proves little.
                    comp.currentEnabledState = ctx.getPackageManager().getComponentEnabledSetting (new ComponentName(comp.packageInfo.packageName, comp.componentName));
                    result = comp.isCurrentlyEnabled () == enable;

                    if (result)
                    {
                        Log.i ("Autostarts", "State successfully changed");
                        String retCompName = null;
                        Cursor query;
                        try {

                            // With no matching row the cursor is empty and retCompName stays
                            // null, which counts as not yet recorded.
                            query = db.queryComponent(comp.componentName);
                            if (query.moveToFirst())
                                retCompName = query.getString(query.getColumnIndex("cname"));
                            if(!query.isClosed()) {
                                query.close();
                            }
                        } catch(Exception e) {
                            retCompName = null;
                        }

                        // Remember the original state of the component the first time it is changed
                        if (retCompName == null)
                        {
                            Log.i ("Autostarts", "Data Entered");
                            Log.i ("Autostarts", comp.componentName + "  " + comp.packageInfo.packageName + "   " + (enable? "disable":"enable") + "  " + comp.currentEnabledState);
                            // The stored word is the opposite of enable, that is, the state before this
                            // change. estate is the state read back after it.
                            db.insertEvent(comp.componentName, comp.packageInfo.packageName, enable? "disable":"enable", comp.currentEnabledState );
                        }
                    }
                    else
                        Log.i ("Autostarts", "State change failed");
                }
            }
            finally
            {
                db.close();
                // Undone only if this call switched ADB on, and it runs even when the root
                // attempts throw.
                if (adbEnabledByUs)
                {
                    Log.i ("Autostarts", "Switching ADB off again");
                    setAdbEnabled (ctx, cr, false);
                    // Blocks the caller for another 5 s after switching ADB off.
                    RootShell.sleepQuietly (5000);
                }
            }
        }

        return result;
    } // setComponentEnabled()

    /**
     * Switches ADB on or off. It uses the WRITE_SECURE_SETTINGS permission, if available,
     * or system properties as a fall back.
     *
     *  @return true if the setting was changed successfully
     */
    private static boolean setAdbEnabled (Context ctx, ContentResolver cr, boolean enable)
    {
        boolean result;

        // With WRITE_SECURE_SETTINGS no root is needed. Otherwise setprop runs through su with no
        // extra environment and no timeout, so it waits for su to exit.
        if (ctx.checkCallingOrSelfPermission (Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED)
        {
            Log.i ("Autostarts", "Using secure settings API to touch ADB setting");
            result = Settings.Secure.putInt (cr, Settings.Secure.ADB_ENABLED, enable ? 1 : 0);
        }
        else
        {
            Log.i ("Autostarts", "Using setprop call to touch ADB setting");
            result = RootShell.runAsRoot (String.format (
                    "setprop persist.service.adb.enable %s", enable ? 1 : 0), null,
                    null);
        }

        return result;
    }
}
