/*
 * Handles a tap on one of the receiver info dialog's three actions and then dismisses the dialog.
 * Position 0 asks MainActivity to flip the component's enabled state. Position 1 opens the system
 * details screen for the component's package. Position 2 passes the package to MarketOpener.
 * isEnabled is the state captured when the dialog was built.
 */
package com.renvemex.event.pro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.autostarts.process.db.IntentFilterInfo;

class ReceiverInfoClickListener implements DialogInterface.OnClickListener
{
    final ReceiverInfoDialog fragment;
    private final boolean isEnabled;
    private final MainActivity mainActivity;
    private final IntentFilterInfo event;

    ReceiverInfoClickListener (ReceiverInfoDialog fragment, boolean isEnabled, MainActivity mainActivity, IntentFilterInfo event)
    {
        this.fragment = fragment;
        this.isEnabled = isEnabled;
        this.mainActivity = mainActivity;
        this.event = event;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        // This is used only by case 0. A component shown as enabled is asked to become disabled,
        // and the reverse.
        boolean newState = !isEnabled;

        switch (which)
        {
            // Enable/disable
            case 0:
                mainActivity.toggleComponent (event.componentInfo, newState);
                break;

            // Application info
            case 1:
                String packageName = event.componentInfo.packageInfo.packageName;
                Intent intent = new Intent ();
                intent.setAction (Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData (Uri.parse ("package:" + packageName));

                try
                {
                    fragment.startActivity (intent);
                }
                catch (ActivityNotFoundException e)
                {
                    // Reached when no activity handles the details action. It launches the
                    // settings app's details activity by class name and passes the package in an
                    // extra.
                    intent = new Intent();
                    intent.setClassName ("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra ("com.android.settings.ApplicationPkgName", packageName);

                    try
                    {
                        fragment.startActivity (intent);
                    }
                    catch (ActivityNotFoundException ee)
                    {
                        // Oh well, just don't show the info then
                    }
                }

                break;

            // Find in market
            case 2:
                MarketOpener.open (mainActivity, event.componentInfo.packageInfo.packageName);
                break;
        }

        // Runs after every case, including an unmatched position, so the dialog closes whatever
        // was chosen.
        dialog.dismiss ();
    }
}
