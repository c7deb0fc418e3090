/*
 * Static network helpers: one asks the connectivity service whether a network is connected, and
 * the other shows an alert with an OK button. A caller can test first and explain when the device
 * is offline.
 */
package com.obdalia.mapp1.imaproject.account;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

public class InternetManager {
    /**
     * True when the device has a connected network.
     */
    public static boolean isAvaialble(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, so the method returns
        // false rather than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlert(Context context, String message) {
        // The dialog needs a context that can show windows, such as an activity. OK only dismisses
        // it and runs nothing else.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
