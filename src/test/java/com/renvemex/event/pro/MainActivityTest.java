/*
 * Drives MainActivity against Robolectric's package manager. Before each test, installApps
 * installs a system app and a user app with three receivers between them, giving five events. The
 * system app has a boot receiver whose filter also holds a private action. The user app has a
 * two-action power receiver and a battery receiver that is then disabled. start builds the
 * activity and idles the main looper so the scan finishes. The helpers then read rows through the
 * adapter, tap rows and fetch the dialog last shown.
 */
package com.renvemex.event.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.autostarts.process.db.ComponentInfo;
import com.android.autostarts.process.db.IntentFilterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * SYS is installed as a system app and USER as an ordinary one.
     */
    static final String SYS = "com.example.sys", USER = "com.example.user";
    static final ComponentName BATTERY = new ComponentName (USER, USER + ".BatteryReceiver");
    Application app;
    PackageManager pm;

    @Before
    public void installApps ()
    {
        // The tasks run where they are started, so that idling the main looper completes them.
        ShadowPausedAsyncTask.overrideExecutor (Runnable::run);
        app = RuntimeEnvironment.getApplication ();
        pm = app.getPackageManager ();
        // FLAG_SYSTEM on SYS is what makes the scanner mark its events as system events and lets
        // the system-apps filter drop them.
        ApplicationInfo sys = install (SYS, ApplicationInfo.FLAG_SYSTEM), user = install (USER, 0);
        addReceiver (sys, "BootReceiver", 10, Intent.ACTION_BOOT_COMPLETED, "com.example.sys.SYNC");
        addReceiver (user, "PowerReceiver", 0, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED);
        addReceiver (user, "BatteryReceiver", 0, Intent.ACTION_BATTERY_LOW);
        // Only BatteryReceiver gets an explicit state. The others stay on the default state, 0, so
        // their manifest state, true, applies.
        pm.setComponentEnabledSetting (BATTERY, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    ApplicationInfo install (String pkg, int flags)
    {
        PackageInfo info = new PackageInfo ();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo ();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf (pm).installPackage (info);
        return info.applicationInfo;
    }

    void addReceiver (ApplicationInfo app, String receiver, int priority, String... actions)
    {
        String pkg = app.packageName;
        ActivityInfo ai = new ActivityInfo ();
        ai.packageName = pkg;
        ai.name = pkg + "." + receiver;
        // loadLabel returns nonLocalizedLabel, so rows and describe show the bare receiver name.
        ai.nonLocalizedLabel = receiver;
        ai.applicationInfo = app;
        shadowOf (pm).addOrUpdateReceiver (ai);
        IntentFilter filter = new IntentFilter ();
        for (String action: actions)
            filter.addAction (action);
        filter.setPriority (priority);
        // Each receiver gets one filter holding all the given actions, so a query for any one of
        // them returns every action.
        shadowOf (pm).addIntentFilterForReceiver (new ComponentName (pkg, ai.name), filter);
    }

    MainActivity start ()
    {
        MainActivity activity = Robolectric.buildActivity (MainActivity.class).setup ().get ();
        // setup runs create, start and resume, and idling then runs the load task and its posted
        // results.
        shadowOf (Looper.getMainLooper ()).idle ();
        return activity;
    }

    /** Each row's two lines. */
    static List<String> rows (MainActivity activity)
    {
        ListView list = activity.findViewById (R.id.list);
        List<String> rows = new ArrayList<String> ();
        // getView gets no view to recycle, so each row is freshly inflated.
        for (int i = 0; i < list.getAdapter ().getCount (); i++)
        {
            View row = list.getAdapter ().getView (i, null, list);
            rows.add (((TextView) row.findViewById (android.R.id.text1)).getText () + " | "
                + ((TextView) row.findViewById (android.R.id.text2)).getText ());
        }
        return rows;
    }

    static String describe (IntentFilterInfo event)
    {
        ComponentInfo comp = event.componentInfo;
        return comp.packageInfo.packageName + " " + comp.componentName + " " + comp.getLabel () + " " + event.action
            + " " + event.priority + " " + comp.currentEnabledState + " " + comp.defaultEnabled + " " + comp.packageInfo.isSystem;
    }

    AlertDialog latestDialog ()
    {
        // Idling first lets the pending fragment transaction show the dialog.
        shadowOf (Looper.getMainLooper ()).idle ();
        return (AlertDialog) ShadowDialog.getLatestDialog ();
    }

    /** Taps the row that shows the action and opens its dialog. */
    AlertDialog openRow (MainActivity activity, String action)
    {
        ListView list = activity.findViewById (R.id.list);
        // Every row with the action is clicked, which is one row with this data, and the dialog
        // shown last is returned.
        for (int i = 0; i < list.getAdapter ().getCount (); i++)
            if (((IntentFilterInfo) list.getAdapter ().getItem (i)).action.equals (action))
                list.performItemClick (null, i, i);
        return latestDialog ();
    }

    @Test
    public void scanListsEveryReceiverActionOnce ()
    {
        MainActivity activity = start ();
        List<String> events = new ArrayList<String> ();
        // BootReceiver's filter also yields com.example.sys.SYNC, since every action of a matched
        // filter is listed, with each receiver and action pair once.
        for (Object o: activity.receivers)
            events.add (describe ((IntentFilterInfo) o));
        // Sorting makes the check independent of query and scan order.
        Collections.sort (events);
        // Package, class, label, action, priority, enabled state, manifest state, system app.
        assertEquals (Arrays.asList (
            "com.example.sys com.example.sys.BootReceiver BootReceiver android.intent.action.BOOT_COMPLETED 10 0 true true",
            "com.example.sys com.example.sys.BootReceiver BootReceiver com.example.sys.SYNC 10 0 true true",
            "com.example.user com.example.user.BatteryReceiver BatteryReceiver android.intent.action.BATTERY_LOW 0 2 true false",
            "com.example.user com.example.user.PowerReceiver PowerReceiver android.intent.action.ACTION_POWER_CONNECTED 0 0 true false",
            "com.example.user com.example.user.PowerReceiver PowerReceiver android.intent.action.ACTION_POWER_DISCONNECTED 0 0 true false"),
            events);
        // There is one row per event because no filter is set. BatteryReceiver's row carries the
        // disabled mark from state 2, COMPONENT_ENABLED_STATE_DISABLED.
        assertEquals (5, rows (activity).size ());
        assertTrue (rows (activity).contains (
            "android.intent.action.BATTERY_LOW | BatteryReceiver (com.example.user) (disabled)"));

        // The receiver is re-enabled outside the app, and a reload must show the new state, since
        // the state cache holds nothing for this receiver.
        pm.setComponentEnabledSetting (BATTERY, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        activity.onOptionsItemSelected (activity.reloadItem);
        shadowOf (Looper.getMainLooper ()).idle ();
        assertTrue (rows (activity).contains ("android.intent.action.BATTERY_LOW | BatteryReceiver (com.example.user)"));

        // A second task, run on its own, should end with progress 10000 once every known action is
        // scanned.
        ReceiverLoadTask task = new ReceiverLoadTask (activity);
        task.execute ();
        shadowOf (Looper.getMainLooper ()).idle ();
        assertEquals (10000, (int) task.progress);
    }

    @Test
    public void filtersApplyAtOnceAndHoldAfterRestart ()
    {
        MainActivity activity = start ();
        // Item 1 of the menu is the change-events entry.
        activity.onOptionsItemSelected (shadowOf (activity).getOptionsMenu ().getItem (1));
        AlertDialog dialog = latestDialog ();
        // Item 0 toggles the system-app filter: 5 rows minus BootReceiver's two leaves 3, and a
        // second tap brings back 5.
        shadowOf (dialog).clickOnItem (0);
        assertEquals (3, rows (activity).size ());
        shadowOf (dialog).clickOnItem (0);
        assertEquals (5, rows (activity).size ());
        // Item 2 hides unknown actions, so only com.example.sys.SYNC is dropped and 4 rows remain.
        shadowOf (dialog).clickOnItem (2);
        assertEquals (4, rows (activity).size ());
        // Item 1 keeps only changed components. BatteryReceiver, disabled against a manifest
        // default of true, is the one left.
        shadowOf (dialog).clickOnItem (1);
        assertEquals (Arrays.asList (
            "android.intent.action.BATTERY_LOW | BatteryReceiver (com.example.user) (disabled)"), rows (activity));

        // A new activity reads the saved preferences, so it shows the same row, with the three
        // flags off, on and on.
        MainActivity restarted = start ();
        assertEquals (rows (activity), rows (restarted));
        assertEquals (Arrays.asList (false, true, true), Arrays.asList (restarted.filterSettings.isFilterSystemApps (),
            restarted.filterSettings.isShowChangedOnly (), restarted.filterSettings.isFilterUnknown ()));
    }

    @Test
    public void dialogShowsTheEventAndSwitchesTheReceiver ()
    {
        // With this permission granted, the switch is expected to reach the package manager.
        shadowOf (app).grantPermissions ("android.permission.CHANGE_COMPONENT_ENABLED_STATE");
        MainActivity activity = start ();
        AlertDialog dialog = openRow (activity, Intent.ACTION_BOOT_COMPLETED);
        String message = ((TextView) dialog.findViewById (R.id.message)).getText ().toString ();
        assertEquals ("Component: com.example.sys.BootReceiver\nEvent: android.intent.action.BOOT_COMPLETED\nPriority: 10", message);
        // BootReceiver belongs to the system app, so the warning shows.
        assertEquals (View.VISIBLE, dialog.findViewById (R.id.sys_warning).getVisibility ());
        dialog.dismiss ();

        ComponentName power = new ComponentName (USER, USER + ".PowerReceiver");
        dialog = openRow (activity, Intent.ACTION_POWER_CONNECTED);
        assertEquals (View.GONE, dialog.findViewById (R.id.sys_warning).getVisibility ());
        // PowerReceiver is on, so the dialog's first item offers to disable it.
        assertEquals ("Disable", dialog.getListView ().getAdapter ().getItem (0));
        shadowOf (dialog).clickOnItem (0);
        // Idling runs the ToggleTask through onPostExecute, which records the new state and
        // refreshes the list.
        shadowOf (Looper.getMainLooper ()).idle ();
        assertEquals (PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting (power));
        // Both events of the receiver show the new state.
        assertTrue (rows (activity).contains (
            "android.intent.action.ACTION_POWER_DISCONNECTED | PowerReceiver (com.example.user) (disabled)"));

        // The other event of the same receiver now offers Enable, read from the state cache.
        dialog = openRow (activity, Intent.ACTION_POWER_DISCONNECTED);
        assertEquals ("Enable", dialog.getListView ().getAdapter ().getItem (0));
        shadowOf (dialog).clickOnItem (0);
        shadowOf (Looper.getMainLooper ()).idle ();
        assertEquals (PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting (power));
        assertTrue (rows (activity).contains (
            "android.intent.action.ACTION_POWER_DISCONNECTED | PowerReceiver (com.example.user)"));
    }

    @Test
    public void withoutPermissionTheRootRouteFailsAndTellsTheUser ()
    {
        // With ADB enabled and no permission granted, the switch is expected to fail, so the toast
        // appears and the stored state stays DISABLED.
        ShadowSettings.setAdbEnabled (true);
        MainActivity activity = start ();
        shadowOf (openRow (activity, Intent.ACTION_BATTERY_LOW)).clickOnItem (0);
        shadowOf (Looper.getMainLooper ()).idle ();
        assertEquals (activity.getString (R.string.toggle_failed), ShadowToast.getTextOfLatestToast ());
        assertEquals (PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting (BATTERY));
    }

    @Test
    public void appInfoAndMarketStartTheirIntentsOrFailQuietly ()
    {
        MainActivity activity = start ();
        // Item 1 opens the app-details settings screen for the receiver's package, and item 2
        // opens its market page.
        shadowOf (openRow (activity, Intent.ACTION_BATTERY_LOW)).clickOnItem (1);
        Intent intent = shadowOf (activity).getNextStartedActivity ();
        assertEquals ("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction ());
        assertEquals ("package:" + USER, intent.getDataString ());
        shadowOf (openRow (activity, Intent.ACTION_BATTERY_LOW)).clickOnItem (2);
        intent = shadowOf (activity).getNextStartedActivity ();
        assertEquals ("market://details?id=" + USER, intent.getDataString ());

        // From here on, unresolvable intents throw ActivityNotFoundException. Both items must fail
        // without crashing, and the market failure leaves the no_market toast.
        shadowOf (app).checkActivities (true);
        shadowOf (openRow (activity, Intent.ACTION_BATTERY_LOW)).clickOnItem (1);
        shadowOf (openRow (activity, Intent.ACTION_BATTERY_LOW)).clickOnItem (2);
        assertEquals (activity.getString (R.string.no_market), ShadowToast.getTextOfLatestToast ());
    }

    @Test
    public void eventSurvivesParcel ()
    {
        // Any event will do, and writing it and reading it back must yield the same eight
        // described fields.
        IntentFilterInfo event = (IntentFilterInfo) start ().receivers.get (0);
        Parcel parcel = Parcel.obtain ();
        event.writeToParcel (parcel, 0);
        parcel.setDataPosition (0);
        assertEquals (describe (event), describe (IntentFilterInfo.CREATOR.createFromParcel (parcel)));
    }
}
