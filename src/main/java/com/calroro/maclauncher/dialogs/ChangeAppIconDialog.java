/*
 * Shows a three-column grid of the current theme's alternative icons for one desktop item. When
 * one is picked, its drawable name is stored on that item's database record and the desktop grid
 * is refreshed. Candidates come from MainActivity.themeAppIcons and are resolved by name in the
 * package from Util.getPkgName; names that don't resolve are dropped. When
 * MainActivity.isAllUnlocked is false, a tap opens a PurchaseDialog instead. The context must be a
 * MainActivity, and every dismissal calls its setFlags.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calroro.maclauncher.DB.ThemeAppIconsTable;
import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.adapters.CustomAppIconsAdapter;
import com.calroro.maclauncher.model.ChangeAppIcon;
import com.calroro.maclauncher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppIconDialog {
    private Context context;
    private ViewItem viewItem;
    /**
     * Rebuilt on each showDialog call; the adapter and the click listener both index this list, so
     * a grid position is a list position.
     */
    private ArrayList<ChangeAppIcon> iconsList;

    public ChangeAppIconDialog(Context context, ViewItem viewItem) {
        this.context = context;
        this.viewItem = viewItem;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialogCustom))
                .create();
        GridView gv_appIcons = new GridView(context);
        iconsList = new ArrayList<>();
        // getAppIcon appends to iconsList, so the list has to be reset just above. Skipped entries
        // mean a grid position need not equal the themeAppIcons index.
        for (int i = 0; i < ((MainActivity) context).themeAppIcons.size(); i++) {

            getAppIcon(((MainActivity) context).themeAppIcons.get(i));
        }


        CustomAppIconsAdapter customAppIconsAdapter = new CustomAppIconsAdapter(context, iconsList);
        gv_appIcons.setAdapter(customAppIconsAdapter);
        gv_appIcons.setNumColumns(3);
        gv_appIcons.setVerticalSpacing((int) Util.convertDpToPixel(10, context));
        gv_appIcons.setPadding(
        (int) Util.convertDpToPixel(10, context),
                (int) Util.convertDpToPixel(10, context),
                (int) Util.convertDpToPixel(10, context),
                (int) Util.convertDpToPixel(10, context)
        );
        gv_appIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (MainActivity.isAllUnlocked) {
                    // The record is found by the item's label and type, and only the first match
                    // is updated. With no match, nothing is saved, but the grid is still
                    // refreshed.
                    List<ViewItemDB> data = ViewItemDB.getFolderByLabel(viewItem.label, viewItem.type);
                    if (data.size() > 0) {
                        data.get(0).themeResIdName = iconsList.get(position).themResIdName;
                        data.get(0).save();
                    }
                    ((MainActivity) context).desktopView.refreshAppGrid();
                } else {

                    PurchaseDialog purchasePopup = new PurchaseDialog((Activity) context, "Unlock Feature",
                            "Do you want to enable this feature?", "unlock_all", ((MainActivity) context).editor);
                    purchasePopup.showDialog();
                }
                // Runs in both branches, so setFlags from the dismiss listener follows either an
                // icon change or the purchase prompt.
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(gv_appIcons);
        alertDialog.setTitle("Change Icon");
        alertDialog.show();
        // Attached after show(); a click dismissal runs later on the same UI thread, so the
        // listener is already in place.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });

    }

    private void getAppIcon(ThemeAppIconsTable data) {

        // Entries with no drawable name or no theme package are skipped without any message.
        if (data.themResIdName == null || data.themePkg == null || data.themePkg.equals(""))
            return;

        try {
            // If the theme package is not installed, NameNotFoundException is caught below and
            // this entry is left out.
            Resources resources = context.getPackageManager()
                    .getResourcesForApplication(Util.getPkgName(context));
            int appIconId = resources.getIdentifier(data.themResIdName, "drawable", Util.getPkgName(context));
            // getIdentifier returns 0 when no drawable has that name, so only icons actually found
            // are added.
            if (appIconId > 0) {
                iconsList.add(new ChangeAppIcon(data.themResIdName, appIconId));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
