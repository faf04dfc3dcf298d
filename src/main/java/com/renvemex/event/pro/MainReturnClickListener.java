/*
 * On click, starts MainActivity and finishes InfoActivity, so pressing Back on the main screen
 * does not return here.
 */
package com.renvemex.event.pro;

import android.content.Intent;
import android.view.View;

class MainReturnClickListener implements View.OnClickListener 
{
    final InfoActivity activity;

    MainReturnClickListener(InfoActivity activity)
    {
        this.activity = activity;

    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }




}
