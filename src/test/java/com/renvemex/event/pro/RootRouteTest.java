package com.renvemex.event.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The root route's parts: the shell that runs pm and setprop, and the table of original states.
 */
@RunWith(RobolectricTestRunner.class)
public class RootRouteTest
{
    @Test
    public void exitCodeAndEnvironmentReachTheResult ()
    {
        // The command's own exit ends the shell before the trailing echo; a plain failure reaches the shell's exit.
        assertFalse (RootShell.runAsRoot ("exit 3", null, null));
        assertFalse (RootShell.runAsRoot ("false", null, null));
        assertTrue (RootShell.runAsRoot ("test \"$EXTRA\" = on || exit 1", new String [] {"EXTRA=on"}, 25000));
        assertFalse (RootShell.runAsRoot ("test \"$EXTRA\" = on || exit 1", null, 25000));
    }

    @Test
    public void databaseFindsAComponentOnlyAfterItIsRecorded ()
    {
        EventDatabase db = new EventDatabase (RuntimeEnvironment.getApplication ());
        assertEquals (0, db.queryComponent ("com.example.Receiver").getCount ());
        db.insertEvent ("com.example.Receiver", "com.example", "enable", 2);
        Cursor row = db.queryComponent ("com.example.Receiver");
        row.moveToFirst ();
        assertEquals ("com.example enable 2", row.getString (1) + " " + row.getString (2) + " " + row.getInt (3));
        assertEquals (1, db.getAllEvents ().size ());
        db.clearEvents ();
        assertEquals (0, db.getAllEvents ().size ());
    }
}
