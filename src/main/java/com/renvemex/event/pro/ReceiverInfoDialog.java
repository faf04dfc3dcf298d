/*
 * Shows one intent filter's component name, action and priority as HTML, along with a warning that
 * is visible only for system packages. Below them is a list of three actions handled by
 * ReceiverInfoClickListener. The event travels as a parcelable argument, so a recreated fragment
 * can rebuild the same dialog.
 */
package com.renvemex.event.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.autostarts.process.db.IntentFilterInfo;

import java.util.ArrayList;

public class ReceiverInfoDialog extends android.support.v4.app.DialogFragment
{
    /**
     * Create the fragment through this factory. onCreateDialog reads the "event" argument without
     * a null check.
     */
    static ReceiverInfoDialog newInstance (IntentFilterInfo event)
    {
        ReceiverInfoDialog frag = new ReceiverInfoDialog ();
        Bundle args = new Bundle ();
        args.putParcelable ("event", event);
        frag.setArguments (args);
        return frag;
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState)
    {
        IntentFilterInfo event = getArguments ().getParcelable ("event");
        MainActivity mainActivity = (MainActivity) getActivity ();
        LayoutInflater factory = mainActivity.getLayoutInflater ();
        View view = factory.inflate (R.layout.receiver_info_panel, null, false);
        String infoTxt = String.format (getString (R.string.receiver_info), event.componentInfo.componentName, event.action, event.priority);
        TextView tv = (TextView) view.findViewById (R.id.message);
        tv.setText (Html.fromHtml (infoTxt));
        view.findViewById (R.id.sys_warning).setVisibility (event.componentInfo.packageInfo.isSystem ? View.VISIBLE : View.GONE);
        // Asks stateCache for the state, passing the component's current package-manager state as
        // the second argument. One result sets the first label and goes to the listener, so the
        // label and the toggle agree.
        boolean isEnabled = mainActivity.stateCache.isEnabled (event.componentInfo, event.componentInfo.isCurrentlyEnabled ());
        ArrayList <String> options = new ArrayList <String> ();
        // The add order fixes positions 0 to 2, which ReceiverInfoClickListener switches on.
        options.add (getResources ().getString (isEnabled == false ? R.string.enable : R.string.disable));
        options.add (getResources ().getString (R.string.appliation_info));
        options.add (getResources ().getString (R.string.find_in_market));

        AlertDialog.Builder builder = new AlertDialog.Builder (mainActivity)
        .setItems (options.toArray (new String [options.size ()]), new ReceiverInfoClickListener (this, isEnabled, mainActivity, event))
            .setTitle (event.componentInfo.getLabel ())
            .setView (view);

        return builder.create ();
    }

}
