package com.renvemex.event.pro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The launcher screen: shows the app's name, then SplashRedirect moves on to InfoActivity.
 */
public class splashActivity extends Activity
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.splash);
        new Handler (Looper.getMainLooper ()).postDelayed (new SplashRedirect (this), 2000);
    }
}
