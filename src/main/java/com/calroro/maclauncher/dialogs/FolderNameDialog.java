/*
 * Asks for a folder name and, on Done, creates a desktop folder item with that label. A name is
 * refused if it is empty, if a Desktop item already uses it as a label, or if it is "Desktop". The
 * folder uses the current theme's folder icon when both a theme package and a theme folder name
 * are stored. It is added through Utils.addItems, which returns false when the desktop is full.
 * The grid refresh and keyboard hide run 300 ms later. The context must be a MainActivity, and
 * every dismissal calls its setFlags.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Prefs;
import com.calroro.maclauncher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FolderNameDialog {
    private Context context;

    public FolderNameDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialogCustom));
        builder.setTitle("Create Folder");
        // The layout's text field is reused for the folder name, with its hint replaced.
        final EditText et_folderName = (EditText) dialogView.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        builder.setCancelable(false);
        builder.setView(dialogView);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty name sets the field error, and the dialog is still cancelled at the end
                // of this method.
                if (!et_folderName.getText().toString().isEmpty()) {
                    List<ViewItemDB> items = ViewItemDB.getItemByLabel(et_folderName.getText().toString(), "Desktop");
                    if (items.size() > 0) {
                        Toast.makeText(context, R.string.Shortcut_already_present,
                                Toast.LENGTH_SHORT).show();
                        // These early returns skip the cancel() call below; AlertDialog buttons
                        // still dismiss the dialog after onClick returns.
                        return;
                    } else if (et_folderName.getText().toString().equals("Desktop")) {
                        Toast.makeText(context, R.string.write_another_folder_name,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ViewItem folderItem = new ViewItem();
                        folderItem.useMask = false;
                        folderItem.type = "AppFolderIcon";
                        // Theme fields are filled only when both a theme package and a theme
                        // folder name exist. resIdName is "filetype_dir" in both branches, and
                        // useTheme records which branch was taken.
                        if (Util.getPkgName(context) != null &&
                                Prefs.getThemeFolderName(context) != null) {

                            folderItem.themeResIdName = Prefs.getThemeFolderName(context);
                            folderItem.themePackage = Util.getPkgName(context);
                            folderItem.resIdName = "filetype_dir";
                            folderItem.useTheme = true;


                        } else {
                            folderItem.resIdName = "filetype_dir";
                            folderItem.useTheme = false;

                        }
                        folderItem.label = et_folderName.getText().toString();

                        ArrayList<ViewItem> desktopItems = new ArrayList<>();
                        desktopItems.add(folderItem);
                        // addItems takes a list, so a one-item list is built; on failure the toast
                        // is shown but the delayed refresh is still posted.
                        if (!Utils.addItems(desktopItems, "Desktop")) {
                            Toast.makeText(context, R.string.shortcut_limit_reached,
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Posted on the text field's handler, so the refresh and keyboard hide run
                        // 300 ms later on the UI thread, after the dialog has been cancelled.
                        et_folderName.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) context).desktopView.refreshAppGrid();
                                Util.hideSoftKeyboard(context, et_folderName);

                            }
                        }, 300);
                    }
                } else {
                    et_folderName.setError("Enter folder name");
                }
                dialog.cancel();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel hides the keyboard at once, before closing the dialog.
                Util.hideSoftKeyboard(context, et_folderName);

                dialog.cancel();
            }
        });
        AlertDialog openDialog = builder.create();
        openDialog.show();
        openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });

    }
}
