/*
 * Whenever the attached view is clicked, opens a fixed web address through ACTION_VIEW, started
 * from InfoActivity.
 */
package com.renvemex.event.pro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class InfoLinkClickListener implements View.OnClickListener
{
    final InfoActivity activity;

    InfoLinkClickListener (InfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick (View v)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.androidcentral.com/root")));
    }

}
