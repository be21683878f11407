/*
 * Alert dialog that tells the user a cloud message arrived and offers to open it. The positive
 * button starts AccountActivity with the web address, device id and app key read from
 * MainActivity's static fields and the subtitle "Notifications". The negative button only lets the
 * dialog close.
 */
package com.alrera.alrera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GCMRxDialog extends DialogFragment {



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.gcm_dialog_msg)
                .setTitle(R.string.gcm_dialog_title)
                .setPositiveButton(R.string.gcm_dialog_open, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the notifications page in AccountActivity.
                        openNotification();
                    }
                })
                .setNegativeButton(R.string.gcm_dialog_close, new DialogInterface.OnClickListener() {
                    // Nothing to do: the dialog dismisses itself when a button is pressed.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }


    private void openNotification() {
        Log.i("WM", "Open Notification");

        // Create explicit intent
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        // These extras are the ones AccountActivity reads to build its page URL.
        intent.putExtra("WVURI", MainActivity.m_sWAURL);
        intent.putExtra("WVGUID", MainActivity.m_sUniqueID);
        intent.putExtra("WVAppKey", MainActivity.m_sWMAppKey);
        intent.putExtra("WVTASK", "Notifications");

        startActivity(intent);


    }

}
