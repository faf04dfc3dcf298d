package com.renvemex.event.pro;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells that switching receivers needs root, links to a guide and leads on to MainActivity.
 */
public class InfoActivity extends Activity
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.info);
        findViewById (R.id.root_link).setOnClickListener (new InfoLinkClickListener (this));
        findViewById (R.id.go_main).setOnClickListener (new MainReturnClickListener (this));
    }
}
