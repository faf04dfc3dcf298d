/*
 * When run, opens InfoActivity and finishes the splash activity, so pressing Back does not return
 * to it.
 */
package com.renvemex.event.pro;

import android.content.Intent;

class SplashRedirect implements Runnable
{
    final splashActivity activity;

    SplashRedirect (splashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {

        Intent i = new Intent(activity, InfoActivity.class);
        activity.startActivity(i);
        activity.finish();

    }

}
