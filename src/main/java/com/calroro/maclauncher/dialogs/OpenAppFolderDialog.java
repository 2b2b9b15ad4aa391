/*
 * Opens a desktop folder as a dialog showing its apps in a three-column grid, using lists held on
 * MainActivity as shared state. It empties MainActivity.folderApps and reloads
 * desktopFolderAppList from desktopFolderAppsDAO. It then copies the entries whose folderName
 * matches into folderApps and wraps them in a CustomFolderAppsAdapter, which is stored back on the
 * activity. A folder with no matching apps shows a toast instead of the dialog.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.GridView;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.adapters.CustomFolderAppsAdapter;
import com.calroro.maclauncher.util.Util;

public class OpenAppFolderDialog {

    private Activity context;
    private String folderName;

    public OpenAppFolderDialog(Activity context, String folderName) {
        this.context = context;
        this.folderName = folderName;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        AlertDialog folderDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
        GridView gridview = new GridView(context);
        // folderApps is cleared and refilled in place, not reassigned, so it must already be
        // non-null when the loop below adds to it.
        if (((MainActivity) context).folderApps != null && ((MainActivity) context).folderApps.size() > 0) {
            ((MainActivity) context).folderApps.clear();
        }
        if (((MainActivity) context).desktopFolderAppList != null && ((MainActivity) context).desktopFolderAppList.size() > 0) {
            ((MainActivity) context).desktopFolderAppList.clear();
        }
        ((MainActivity) context).desktopFolderAppList = ((MainActivity) context).desktopFolderAppsDAO.getAll();
        for (int y = 0; y < ((MainActivity) context).desktopFolderAppList.size(); y++) {
            // The match uses equals, so it is exact and case-sensitive: a folder named "Games"
            // does not pick up apps stored under "games".
            if (((MainActivity) context).desktopFolderAppList.get(y).folderName.equals(folderName)) {
                ((MainActivity) context).folderApps.add(((MainActivity) context).desktopFolderAppList.get(y));
            }
        }
        if (((MainActivity) context).folderApps.size() > 0) {
            ((MainActivity) context).folderAppsAdapter = new CustomFolderAppsAdapter(context, ((MainActivity) context).folderApps, folderDialog);
            gridview.setAdapter(((MainActivity) context).folderAppsAdapter);
            gridview.setNumColumns(3);
            // 10 dp of row spacing and 10 dp of padding on each side, converted to pixels and
            // truncated to int.
            gridview.setVerticalSpacing((int) Util.convertDpToPixel(10, context));
            gridview.setPadding((int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context),
                    (int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context));
            folderDialog.setView(gridview);
            folderDialog.setTitle(folderName);
            folderDialog.show();
        } else {
            Toast.makeText(context, "Folder is empty.!", Toast.LENGTH_LONG).show();
        }
        folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((MainActivity) context).setFlags();
            }
        });

    }

}
