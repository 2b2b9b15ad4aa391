/*
 * Asks for confirmation before a desktop grid-size change. On "Yes" it saves the chosen grid
 * position and reassigns desktop item positions in ascending order. It then raises the refresh and
 * first-time flags for both orientations and deletes every widget record. The dialog is not
 * cancelable, so only its two buttons close it.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.util.Prefs;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;

public class ChangeGridSizeConfirmationDialog {
    private Activity context;
    private String msg, title;
    private int pos;

    /**
     * Package-private, so only dialogs in this package create it; pos is the value passed to
     * Prefs.setGridPos on confirmation.
     */
    ChangeGridSizeConfirmationDialog(Activity context, int pos, String msg, String title) {
        this.context = context;
        this.pos = pos;
        this.msg = msg;
        this.title = title;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setIcon(R.drawable.warning).setMessage(msg).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Prefs.setGridPos(context, pos);
                Utils.setDefaultPositions("Desktop","ASC");
                // These flags are read elsewhere to rebuild the grid in both portrait and
                // landscape under the new size.
                Prefs.setRefreshGrid(context, true);
                Prefs.setPortFirstTime(context, true);
                Prefs.setLandFirstTime(context, true);
                // The widget list is fetched once before deleting, so removals inside the loop
                // don't shift its indices; each widget is removed by its widgetId.
                ArrayList<ViewItem> widgetsData = Utils.getWidgetsData();
                for (int i = 0; i < widgetsData.size(); i++) {
                    ViewItemDB.removeWidget(widgetsData.get(i).widgetId);
                }
                dialog.cancel();

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // "No" only closes the dialog; no preference or record is touched.
                dialog.cancel();
            }

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
