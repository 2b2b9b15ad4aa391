/*
 * Shows an information dialog about removing ads later, with a message and the remove_ads_info
 * image in custom_info_alert_dialog_layout, closed only by its Done button. Closing it calls
 * MainActivity.setFlags, so the Activity passed in must be a MainActivity.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;

public class InfoDialog {

    private Activity context;

    public InfoDialog(Activity context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        View promptsView = context.getLayoutInflater().inflate(R.layout.custom_info_alert_dialog_layout, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        ImageView iv_desc = promptsView.findViewById(R.id.iv_usernameInfo);
        // Back presses and taps outside do not close it, which leaves Done as the only way out.
        alert.setCancelable(false);
        alert.setView(promptsView);
        alert.setTitle("Remove Ads Info");
        alert.setMessage(R.string.you_can_remove_ads_later);
        iv_desc.setImageResource(R.drawable.remove_ads_info);
        alert.setNegativeButton("Done",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

        AlertDialog dialog = alert.create();
        dialog.show();
        // Registered after show; Done cancels the dialog, which leads to dismiss, so setFlags
        // still runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });

    }
}
