/*
 * Robolectric tests of the start sequence: the splash screen opens the info screen once the main
 * looper's clock has moved three seconds, and the info screen's link and button start a web view
 * and the main list. Each test builds its activity through setup, triggers it, then reads the next
 * started intent from the activity's shadow.
 */
package com.renvemex.event.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void splashMovesOnToInfoAfterTheDelay ()
    {
        splashActivity splash = Robolectric.buildActivity (splashActivity.class).setup ().get ();
        // Nothing starts and the splash stays open until main-looper time passes.
        assertNull (shadowOf (splash).getNextStartedActivity ());
        assertFalse (splash.isFinishing ());

        // The paused main looper runs queued tasks only as its clock advances, so these three
        // seconds must cover the splash delay.
        shadowOf (Looper.getMainLooper ()).idleFor (Duration.ofSeconds (3));
        assertEquals (InfoActivity.class.getName (), shadowOf (splash).getNextStartedActivity ().getComponent ().getClassName ());
        assertTrue (splash.isFinishing ());
    }

    @Test
    public void infoLinkOpensTheGuideAndButtonOpensTheList ()
    {
        InfoActivity info = Robolectric.buildActivity (InfoActivity.class).setup ().get ();
        info.findViewById (R.id.root_link).performClick ();
        Intent intent = shadowOf (info).getNextStartedActivity ();
        assertEquals (Intent.ACTION_VIEW, intent.getAction ());
        assertEquals ("http://www.androidcentral.com/root", intent.getDataString ());
        // Opening the link leaves the info screen open, unlike the button below, which finishes
        // it.
        assertFalse (info.isFinishing ());

        info.findViewById (R.id.go_main).performClick ();
        assertEquals (MainActivity.class.getName (), shadowOf (info).getNextStartedActivity ().getComponent ().getClassName ());
        assertTrue (info.isFinishing ());
    }
}
