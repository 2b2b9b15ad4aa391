/*
 * Asks the user to grant notification listener access and offers a "don't show" checkbox. Either
 * button writes isNotificationAlertDisabled = true through the caller's editor when the box is
 * ticked, and only Settings then opens the system notification listener settings screen. Showing,
 * launching settings and cancelling are each wrapped so a failure is only logged. Cancelling is
 * skipped while the Activity is finishing, and closing calls MainActivity.setFlags.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;

public class NotiPermissionCheckDialog {

    private Activity context;
    /**
     * Supplied by the caller, so the caller decides which preferences file this writes to; here it
     * only puts one boolean and applies it.
     */
    private SharedPreferences.Editor editor;

    public NotiPermissionCheckDialog(Activity context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Enable Notifications");
        View promptsView = context.getLayoutInflater().inflate(R.layout.custom_location_alert_dialog_layout, null);
        final CheckBox cb_dont_show = promptsView.findViewById(R.id.cb_dont_show);
        alert.setMessage(context.getString(R.string.notification_access_required));
        alert.setView(promptsView);
        alert.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (cb_dont_show.isChecked()) {
                            // The flag is written only when the box is ticked; an unticked box
                            // never resets an earlier true back to false.
                            editor.putBoolean("isNotificationAlertDisabled", true);
                            editor.apply();
                        }
                        try {
                            // Opens the notification listener settings screen; if no activity
                            // handles this action, the exception is logged and the dialog still
                            // closes.
                            context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Cancel is not attempted while the Activity is finishing, and where it is
                        // attempted, a throw is logged instead of propagating.
                        if (!context.isFinishing()) {
                            try {
                                dialog.cancel();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (cb_dont_show.isChecked()) {
                            editor.putBoolean("isNotificationAlertDisabled", true);
                            editor.apply();
                        }
                        if (!context.isFinishing()) {
                            try {
                                dialog.cancel();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
        AlertDialog dialog = alert.create();
        //at last init alert and show
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });

    }
}
