/*
 * Asks for the stored PIN before a protected toggle change takes effect. isHideApps picks the
 * setting: the show hidden apps pref, which also sets the reload flag, or the lock file manager
 * pref. The entry is compared with the "hideAppPin" string from the given SharedPreferences. A
 * match stores isChecked; a wrong PIN or Cancel sets the toggle back to !isChecked. Closing the
 * dialog calls MainActivity.setFlags.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Prefs;

public class TakePinToShowHiddenApps {

    private Activity context;
    /**
     * Only read here, to get the stored PIN; this class never writes to it.
     */
    private SharedPreferences sharedPreferences;
    private ToggleButton toggleButton;
    private boolean isHideApps;
    /**
     * The state the toggle was tapped to; this is the value saved when the PIN matches.
     */
    private boolean isChecked;
    private String msg;

    public TakePinToShowHiddenApps(Activity context, SharedPreferences sharedPreferences, ToggleButton toggleButton, boolean isHideApps, String msg, boolean isChecked) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.toggleButton = toggleButton;
        this.isHideApps = isHideApps;
        this.isChecked = isChecked;
        this.msg = msg;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Enter Pin");
        alert.setMessage(msg);
        alert.setIcon(R.drawable.privacy);
        View promptsView = context.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_userName = promptsView.findViewById(R.id.et_userName);
        et_userName.setHint("Enter Pin");
        // Opens a numeric keypad and masks the digits, and the length filter keeps at most 4
        // characters, so a fifth digit typed is dropped.
        et_userName.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et_userName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        alert.setView(promptsView);
        alert.setCancelable(false);
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String storedPin = sharedPreferences.getString("hideAppPin", "");
                        // Exact string equality, so leading zeros count: a stored "0123" does not
                        // match an entry of "123".
                        if (storedPin.equals(et_userName.getText().toString())) {

                            //this if is for isHideApps check box then show hidden apps user is enabling or disabling
                            if (isHideApps) {
                                if (isChecked) {
                                    Prefs.setShowHiddenApps(context, true);
                                } else {
                                    Prefs.setShowHiddenApps(context, false);
                                }
                                //this is needed, when user enable/disable show hidden apps we need to reload apps
                                Prefs.setReloadApps(context, true);
                            } else { //this is for isLockFileManager checkbox, then show user lock file manager
                                // The lock file manager branch sets no reload flag, unlike the
                                // hidden apps branch.
                                if (isChecked) {
                                    Prefs.setLockFileManager(context, true);
                                } else {
                                    Prefs.setLockFileManager(context, false);
                                }
                            }
                            dialog.cancel();
                        } else {
                            // On a wrong PIN the toggle goes back to its state before the tap.
                            // AlertDialog buttons dismiss the dialog anyway, so to retry the user
                            // must tap the toggle again.
                            Toast.makeText(context,
                                    "Pin is incorrect", Toast.LENGTH_SHORT)
                                    .show();
                            toggleButton.setChecked(!isChecked);
                        }
                    }
                });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Same effect as setting !isChecked: the toggle goes back to its state
                        // before the tap, and no pref is changed.
                        if (isChecked) {
                            toggleButton.setChecked(false);
                        } else {
                            toggleButton.setChecked(true);
                        }
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = alert.create();
        //at last init alert and show
        dialog.show();
        // Runs after OK with a right or wrong PIN and after Cancel alike, since each button closes
        // the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
