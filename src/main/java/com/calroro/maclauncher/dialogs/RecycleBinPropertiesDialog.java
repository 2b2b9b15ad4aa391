/*
 * Fills recycle_bin_properties_layout only when the folder exists; otherwise the layout's own text
 * is shown unchanged. The item count comes from Util.dirInfo after the static Util.folders and
 * Util.files counters are reset, and the size comes from Util.dirSize in bytes. The date uses the
 * user's date format. OK is the only way to close the dialog, and closing it calls
 * MainActivity.setFlags.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Util;

import java.io.File;
import java.text.NumberFormat;

/**
 * Read-only summary of the "Recycle Bin" folder of external storage (/sdcard on most devices): its
 * contents, total size and last-modified date.
 */
public class RecycleBinPropertiesDialog {

    private Context context;
    /**
     * Formats the size with exactly two decimal places, using the default locale's number format.
     */
    private NumberFormat formatter;

    public RecycleBinPropertiesDialog(Context context) {
        this.context = context;
        formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Recycle Bin Properties");
        View promptsView = LayoutInflater.from(context).inflate(R.layout.recycle_bin_properties_layout, null);
        File file = new File(Environment.getExternalStorageDirectory(), "Recycle Bin");
        if (file.exists()) {
            // folders and files are static fields on Util, shared by every caller, so they are
            // zeroed here before dirInfo fills them.
            Util.folders = 0;
            Util.files = 0;
            String totalItems = Util.dirInfo(file);
            TextView tv_totalItems = promptsView.findViewById(R.id.tv_total_items);
            tv_totalItems.setText("Contains: " + totalItems);
            TextView tv_totalSize = promptsView.findViewById(R.id.tv_total_size);
            // Bytes divided by 1024 * 1024 as a float: 3,670,016 bytes gives 3.5, shown as "3.50
            // MB".
            tv_totalSize.setText("Total Size: " + formatter.format((float) Util.dirSize(file) / (1024 * 1024)) + " MB");
            TextView tv_lastModified = promptsView.findViewById(R.id.tv_last_modified);
            // Shows only the date, in the user's date format, taken from the folder's own
            // last-modified time.
            tv_lastModified.setText("Last Modified: " + DateFormat.getDateFormat(context).format(file.lastModified()));
        }
        alert.setView(promptsView);
        alert.setCancelable(false)
                .setIcon(R.drawable.recycle_bin)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });

        AlertDialog dialog = alert.create();
        //at last init alert and show
        dialog.show();
        // The cast requires context to be a MainActivity even though the field is typed as a plain
        // Context.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
