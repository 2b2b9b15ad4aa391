/*
 * Prompts for a new name for a desktop folder and, on Done, renames it in storage: the folder's
 * own item gets the new label and every app listed under the old name gets the new parentFolder.
 * The duplicate check against desktop labels runs before any write, so a clash ends with a toast
 * and nothing changes. After the writes, desktopView.refreshAppGrid redraws the desktop, and
 * closing the dialog calls MainActivity.setFlags.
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
import com.calroro.maclauncher.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;

import java.util.List;

public class FolderRenameDialog {

    private Context context;
    /**
     * Current label, used both to find the folder's own desktop item and to fetch the apps stored
     * under it through ViewItemDB.getAll.
     */
    private String oldFolderName;
    private DesktopView desktopView;

    public FolderRenameDialog(Context context, String oldFolderName, DesktopView desktopView) {
        this.context = context;
        this.oldFolderName = oldFolderName;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        View promptsView = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog_layout, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Rename " + oldFolderName + " Folder");
        final EditText et_folderName = promptsView.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        alert.setCancelable(false);
        alert.setView(promptsView);
        alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty input writes nothing; text made only of spaces is not empty, so it passes
                // this check.
                if (!et_folderName.getText().toString().isEmpty()) {
//                    let's first check if there is already a folder with same name as entered in above edit box
                    List<ViewItemDB> list = ViewItemDB.getItemByLabel(et_folderName.getText().toString(), "Desktop");
                    // Any desktop item already carrying the new label stops the rename, including
                    // the folder itself when the name is left unchanged.
                    if (list.size() > 0) {
                        Toast.makeText(context, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //update old toUpdate folder name with new one

                    // now loop through the all the apps of the toUpdate folder and update them with new folderName as the parentFolder
                    list = ViewItemDB.getItemByLabel(oldFolderName, "Desktop");
                    if (list.size() > 0) {
                        // Apps are fetched by the old name and each one has parentFolder set to
                        // the new name and is saved row by row.
                        List<ViewItemDB> allApps = ViewItemDB.getAll(oldFolderName,"ASC");
                        for (int i = 0; i < allApps.size(); i++) {
                            allApps.get(i).parentFolder = et_folderName.getText().toString();
                            allApps.get(i).save();
                        }
                        // Only the first desktop item with the old label is renamed; if several
                        // share it, the others keep it.
                        list.get(0).label = et_folderName.getText().toString();
                        list.get(0).save();
                    } else {
                        Toast.makeText(context, R.string.unable_to_rename, Toast.LENGTH_SHORT).show();
                    }
                    // The grid is redrawn whether the rename succeeded or showed the
                    // unable_to_rename toast.
                    desktopView.refreshAppGrid();

                    dialog.cancel();
                    Util.hideSoftKeyboard(context, et_folderName);
                } else {
                    et_folderName.setError("Enter folder name");
                }
                dialog.cancel();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Util.hideSoftKeyboard(context, et_folderName);
                dialog.cancel();
            }
        });
        AlertDialog dialog = alert.create();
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
