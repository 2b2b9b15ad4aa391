/*
 * Lists the grid size choices from R.array.grid_size as single-choice items, with the saved
 * position from Prefs.getGridPos preselected. Tapping a different position passes that index to
 * ChangeGridSizeConfirmationDialog, which is left to apply it. Tapping the current position only
 * closes the list.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.util.Prefs;

public class GridSizeDialog {

    private Activity context;

    public GridSizeDialog(Activity context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Select Grid View Size");
        alert.setSingleChoiceItems(context.getResources().getStringArray(R.array.grid_size), Prefs.getGridPos(context),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into grid_size: with position 1 saved, tapping 2
                        // opens the confirmation with which = 2, while tapping 1 again opens
                        // nothing.
                        if (Prefs.getGridPos(context) != which) {
                            ChangeGridSizeConfirmationDialog changeGridSizeConfirmationDialog = new ChangeGridSizeConfirmationDialog(context, which, context.getString(R.string.do_you_want_to_change_grid_size), context.getString(R.string.confirm_grid_size));
                            changeGridSizeConfirmationDialog.showDialog();

                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = alert.create();
        dialog.show();
    }
}
