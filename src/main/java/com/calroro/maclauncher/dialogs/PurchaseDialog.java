/*
 * Asks a yes/no purchase question. Yes passes SKU to MainActivity.onRemoveAdButtonClicked. No
 * opens InfoDialog, but only when the title is exactly "Remove Ads". The dialog is shown only
 * while the Activity is not finishing, and each time it is shown it commits showRemoveAdDialog =
 * false. Closing it calls MainActivity.setFlags.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;

public class PurchaseDialog {

    private Activity context;
    private String title, message, SKU;
    private SharedPreferences.Editor editor;

    public PurchaseDialog(Activity context, String title, String message, String SKU, SharedPreferences.Editor editor) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.SKU = SKU;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle(title);
        alert.setMessage(message).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) context).onRemoveAdButtonClicked(SKU);
                        dialog.cancel();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The follow-up depends on an exact, case-sensitive title match; any other
                        // title, such as "Remove ads", simply closes.
                        if (title.equals("Remove Ads")) {
                            InfoDialog infoDialog = new InfoDialog(context);
                            infoDialog.showDialog();
                        }
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = alert.create();
        if (!context.isFinishing()) {
            dialog.show();
            // commit writes synchronously, unlike apply, so the flag is stored before showDialog
            // returns.
            editor.putBoolean("showRemoveAdDialog", false);
            editor.commit();
        }
        // The listener is set even when show was skipped; in that case no dismiss happens and
        // setFlags is not called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
