/*
 * Shows a modal pin dialog that guards opening the file manager. The typed pin is compared with
 * the string stored under "hideAppPin" in the given SharedPreferences. On a match, the host
 * MainActivity switches fragments, to the one described by attributes or to "Home", and hides its
 * desktop; on a mismatch it shows a toast. Either way the keyboard is hidden and the dialog
 * closes, and every close then calls MainActivity.setFlags, so the passed Activity must be a
 * MainActivity.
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

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.Attributes;
import com.calroro.maclauncher.util.Util;

public class UnlockFileManagerDialog {


    /**
     * Cast to MainActivity inside both the Done handler and the dismiss listener, so any other
     * Activity type fails with a ClassCastException when those run.
     */
    private Activity context;
    /**
     * May be null; a correct pin then opens the "Home" fragment with an empty package instead of
     * the app this object describes.
     */
    private Attributes attributes;
    private SharedPreferences sharedPreferences;


    public UnlockFileManagerDialog(Activity context, Attributes attributes, SharedPreferences sharedPreferences) {

        this.context = context;
        this.attributes = attributes;
        this.sharedPreferences = sharedPreferences;
    }


    @SuppressLint("RestrictedApi")
    public void showDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));

        final View viewInflated = context.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);

        final EditText et_userName = (EditText) viewInflated.findViewById(R.id.et_userName);

        et_userName.setHint("Enter Pin");
        // The number class with password variation brings up a numeric keypad and masks the typed
        // digits.
        et_userName.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        InputFilter[] fArray = new InputFilter[1];
        // The length filter keeps at most four characters, so a stored pin longer than four can
        // never be matched here.
        fArray[0] = new InputFilter.LengthFilter(4);
        et_userName.setFilters(fArray);


        // set dialog title
        alertDialogBuilder.setTitle("Enter Security Pin");


        // set dialog icon
        alertDialogBuilder.setIcon(R.drawable.privacy);

        // With this off, back presses and outside touches leave the dialog open; only the two
        // buttons close it.
        alertDialogBuilder.setCancelable(false);

        // Set the dialog view
        alertDialogBuilder.setView(viewInflated);

        // set dialog message
        alertDialogBuilder
                .setMessage("Please enter security pin to open file manager")
                .setCancelable(false)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                        // Exact string comparison against the saved pin; no trimming or parsing is
                        // done.
                        if (sharedPreferences.getString("hideAppPin", "").equals(et_userName.getText().toString())) {

                            if (attributes != null) {
                                ((MainActivity) context).fragmentTransaction(attributes.name, attributes.pkg);
                            } else {
                                ((MainActivity) context).fragmentTransaction("Home", "");
                            }

                            // hide the desktop apps
                            ((MainActivity) context).hideDesktop();

                        } else {
                            Toast.makeText(context, "Security pin is incorrect", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both branches, so a wrong pin also closes the dialog and the
                        // user has to open it again to retry.
                        Util.hideSoftKeyboard(context, et_userName);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        // Registered after show() but still in time, because dismissal only happens later;
        // cancel() from either button dismisses the dialog, so setFlags runs after every close.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
