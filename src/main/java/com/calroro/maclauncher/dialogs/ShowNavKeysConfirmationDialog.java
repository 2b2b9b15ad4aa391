/*
 * Confirms a toggle change that resets the desktop layout, for either the navigation keys setting
 * or the hide widgets setting, as chosen by isNavKeysConfirmation. Yes resets desktop positions,
 * sets the grid refresh flag and both first-time orientation flags, stores isChecked in the
 * matching pref, and removes every widget from ViewItemDB. No sets toggleButton back to
 * !isChecked, undoing the tap that opened the dialog.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.ToggleButton;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Prefs;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;

public class ShowNavKeysConfirmationDialog {

    private Activity context;
    private String msg, title;
    private ToggleButton toggleButton;
    /**
     * The state the toggle was tapped to: it is saved on Yes and inverted back onto the button on
     * No.
     */
    private boolean isChecked;
    private boolean isNavKeysConfirmation;

    public ShowNavKeysConfirmationDialog(Activity context, String msg, String title, ToggleButton toggleButton, boolean isChecked, boolean isNavKeysConfirmation) {
        this.context = context;
        this.msg = msg;
        this.title = title;
        this.toggleButton = toggleButton;
        this.isChecked = isChecked;
        this.isNavKeysConfirmation = isNavKeysConfirmation;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle(title);

        alert.setIcon(R.drawable.warning).setMessage(msg).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Desktop items get default positions in ascending order, and all three
                        // Prefs flags are set true on every Yes, whichever setting changed.
                        Utils.setDefaultPositions("Desktop", "ASC");
                        Prefs.setRefreshGrid(context, true);
                        Prefs.setPortFirstTime(context, true);
                        Prefs.setLandFirstTime(context, true);
                        if (isNavKeysConfirmation) {
                            Prefs.setNavKeysEnabled(context, isChecked);
                        } else {
                            // Only the hide widgets path also asks MainActivity to show or hide
                            // the desktop widgets right away.
                            Prefs.setHideWidgetsEnabled(context, isChecked);
                            ((MainActivity) context).showHideDesktopWidgets();
                        }
                        //this is to remove all widgets from DB
                        ArrayList<ViewItem> widgetsList = Utils.getWidgetsData();
                        for (int i = 0; i < widgetsList.size(); i++) {
                            ViewItemDB.removeWidget(widgetsList.get(i).widgetId);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        toggleButton.setChecked(!isChecked);
                        dialog.cancel();
                    }
                });
        // No dismiss listener is registered here, so closing this dialog does not call
        // MainActivity.setFlags.
        alert.create().show();
    }
}
