/*
 * Builds and shows a properties dialog for a file manager entry. The date and time are formatted
 * with the device's settings, and readableSize turns the size into a short unit string. The dialog
 * uses a custom style. When it is dismissed and the context is a MainActivity, that activity's
 * setFlags is called.
 */
package com.calroro.maclauncher.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.DateFormat;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.FileListEntry;

import java.text.DecimalFormat;

public class FileActionsHelper {

    /**
     * Shows name, path, size and date of the entry.
     */
    @SuppressLint("RestrictedApi")
    public static void showProperties(FileListEntry entry, final Context context) {
        // The entry's last-modified date must be set first, because formatting a null Date throws.
        String modified = DateFormat.getDateFormat(context).format(entry.getLastModified()) + " "
                + DateFormat.getTimeFormat(context).format(entry.getLastModified());
        String message = "Name: " + entry.getName()
                + "\nPath: " + entry.getPath().getAbsolutePath()
                + "\nSize: " + readableSize(entry.getSize())
                + "\nLast Modified: " + modified;

        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Properties");
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
        // The listener is attached after show() and still fires for the OK button, since cancel()
        // dismisses the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setFlags();
                }
            }
        });
    }

    /**
     * e.g. 12595 bytes gives "12.3 KB".
     */
    private static String readableSize(long bytes) {
        // Counts below 1024 are shown as plain bytes, e.g. "512 B". Otherwise the loop divides by
        // 1024 at least once. For example, 5368709120 divides three times to 5.0, so unit is 2 and
        // "#.#" prints "5 GB".
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return new DecimalFormat("#.#").format(value) + " " + units[unit];
    }
}
