package com.renvemex.event.pro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class MarketOpener
{
    /**
     * Shows the package in the market app, or tells the user that there is none.
     */
    static void open (Context ctx, String packageName)
    {
        try
        {
            ctx.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText (ctx, R.string.no_market, Toast.LENGTH_LONG).show ();
        }
    }
}
