/*
 * Walks the app's screens without a device. It resolves this package's launcher activity, builds
 * it through its whole start-up and prints its visible texts. It then lets the main looper run ten
 * seconds of clock time so delayed posts fire, and follows the next activity started, stopping
 * when none was.
 */
package com.renvemex.event.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts the app. Starts the launcher activity that the manifest names, lets
 * the app move on by itself and prints each screen it reaches. Run it with
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void start () throws Exception
    {
        Intent intent = new Intent (Intent.ACTION_MAIN).addCategory (Intent.CATEGORY_LAUNCHER)
            .setPackage (RuntimeEnvironment.getApplication ().getPackageName ());
        ResolveInfo launcher = RuntimeEnvironment.getApplication ().getPackageManager ().resolveActivity (intent, 0);
        // The explicit class name lets Class.forName load the activity below.
        intent.setClassName (launcher.activityInfo.packageName, launcher.activityInfo.name);

        while (intent != null)
        {
            Activity activity = Robolectric.buildActivity (
                Class.forName (intent.getComponent ().getClassName ()).asSubclass (Activity.class), intent).setup ().get ();
            System.out.println ("== " + activity.getClass ().getSimpleName ());
            print (activity.getWindow ().getDecorView ());
            // Ten seconds covers the splash screen's two-second delayed redirect.
            shadowOf (Looper.getMainLooper ()).idleFor (Duration.ofSeconds (10));
            intent = shadowOf (activity).getNextStartedActivity ();
        }
    }

    static void print (View view)
    {
        // A hidden view hides its whole subtree, children included.
        if (view.getVisibility () != View.VISIBLE)
            return;
        // Clickable texts, such as buttons, print in square brackets, and empty texts print
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText ().length () > 0)
            System.out.println ((view.isClickable () ? "[" : "") + ((TextView) view).getText ()
                + (view.isClickable () ? "]" : ""));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount (); i++)
                print (((ViewGroup) view).getChildAt (i));
    }
}
