/*
 * Reports whether the device has an active connection and, when it does not, can tell the user
 * with a toast or a dialog.
 */
package com.prilavex.neonclock.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.prilavex.neonclock.R;

public class NetworkUtils {

    /**
     * Returns true for an active network that is connected or connecting, and then shows nothing.
     * With no such network it returns false. isToast and isSetting matter only when isAlert is
     * true: isToast picks a short toast over a dialog. isSetting gives the dialog a button that
     * opens the system settings screen plus a Cancel button; without it there is a single OK
     * button.
     */
    public static boolean checkNetwork(final Activity activity, boolean isAlert, boolean isToast, boolean isSetting) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected)
            return true;
        if (isAlert) {
            if (isToast) {
                Toast.makeText(activity, activity.getString(R.string.check_your_internet), Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.app_name));
                // Not cancelable, so only one of its buttons closes it.
                builder.setCancelable(false);
                builder.setMessage(activity.getString(R.string.check_your_internet));
                if (isSetting) {
                    builder.setPositiveButton(activity.getString(R.string.action_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });
                    builder.setNegativeButton(activity.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    builder.setNeutralButton(activity.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                builder.show();
            }
        }
        return false;
    }
}
