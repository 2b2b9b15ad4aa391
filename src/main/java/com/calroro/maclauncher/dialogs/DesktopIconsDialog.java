/*
 * Lets the user turn the desktop theme shortcut on or off with a checkbox, applying the choice
 * through MainActivity on OK. It keeps a running count of free desktop slots, starting from
 * ViewItemDB.getEmptySlots and adjusted on every toggle. If that count drops below zero, OK shows
 * the shortcut-limit toast and changes nothing. On OK, the preference "isThemesShortcutPresent"
 * decides whether anything is actually added or removed, so OK without a real change leaves the
 * desktop as it was. The context must be a MainActivity, and every dismissal calls its setFlags.
 */
package com.calroro.maclauncher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;

public class DesktopIconsDialog {
    private SharedPreferences sharedPreferences;
    private Context context;
    private SharedPreferences.Editor editor;
    /**
     * Slots left after the user's checkbox choices; reset and recounted on every showDialog call.
     */
    private int freeShortcutSpace;
    private String themePkgName;
    /**
     * Icon name of the matching themeInfo entry; it is not reset per call, so it keeps its earlier
     * value (null at first) when nothing matches.
     */
    private String themeIconName;

    public DesktopIconsDialog(Context context, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.editor = editor;
        freeShortcutSpace = 0;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        freeShortcutSpace = 0;

        themePkgName = Util.getPkgName(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialogCustom));
        View view = LayoutInflater.from(context).inflate(R.layout.desktop_shortcuts_dialog_layout, null);
        builder.setTitle("Select Desktop Icons");
        builder.setCancelable(false);
        builder.setView(view);

        final CheckBox cb_theme = (CheckBox) view.findViewById(R.id.cb_theme);

        if (themePkgName != null) {
            // The loop has no break, so the last entry whose package contains "computer.theme"
            // wins.
            for (int j = 0; j < ((MainActivity) context).themeInfo.size(); j++) {
                if (((MainActivity) context).themeInfo.get(j).pkgName.contains("computer.theme")) {
                    themeIconName = ((MainActivity) context).themeInfo.get(j).iconName;
                }
            }
        }


        // The initial check state comes from the database, not from the "isThemesShortcutPresent"
        // preference.
        if (ViewItemDB.getItemByLabel(context.getString(R.string.theme1), "Desktop").size() > 0) {
            cb_theme.setChecked(true);
        }


        freeShortcutSpace = ViewItemDB.getEmptySlots("Desktop").size();

        cb_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the box has toggled, so isChecked is the new
                // state. For example, with 0 empty slots, checking gives -1 and OK is refused,
                // while unchecking a box that started checked gives 1.
                if (cb_theme.isChecked()) {
                    freeShortcutSpace--;
                } else {
                    freeShortcutSpace++;
                }

            }
        });

        // ok, cancel buttons
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // Zero is allowed: with 1 empty slot, checking the box leaves 0 and the
                        // shortcut is still added.
                        if (freeShortcutSpace >= 0) {
                            boolean isAddShortCut = false;
                            boolean isRemShortCut = false;
                            if (cb_theme.isChecked()) {
                                // The shortcut is added only when the flag was false and removed
                                // only when it was true. commit() writes the flag synchronously
                                // before the desktop is changed.
                                if (!sharedPreferences.getBoolean("isThemesShortcutPresent", false)) {
                                    isAddShortCut = true;
                                    editor.putBoolean("isThemesShortcutPresent", true);
                                    editor.commit();
                                }
                            } else {
                                if (sharedPreferences.getBoolean("isThemesShortcutPresent", false)) {
                                    isRemShortCut = true;
                                    editor.putBoolean("isThemesShortcutPresent", false);
                                    editor.commit();
                                }
                            }

                            if (isRemShortCut) {
                                ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.theme1));
                            }

                            if (isAddShortCut) {
                                // With a theme package set, the shortcut carries themePkgName and
                                // themeIconName. Otherwise the four-argument ViewItem gets only
                                // the built-in resource name "themes_desktop_icon".
                                if (Util.getPkgName(context) != null) {
                                    ((MainActivity) context).addShortcut(new ViewItem(
                                            context.getString(R.string.theme1),
                                            "SystemIcon",
                                            "themes_desktop_icon", "computer.theme",
                                            true, false, themePkgName, themeIconName));
                                } else {
                                    ((MainActivity) context).addShortcut(new ViewItem(
                                            context.getString(R.string.theme1),
                                            "SystemIcon",
                                            "themes_desktop_icon", "computer.theme"));
                                }
                            }

                            ((MainActivity) context).desktopView.refreshAppGrid();
                            dialoginterface.dismiss();
                        } else {
                            // This branch neither refreshes nor changes the flag.
                            Toast.makeText(context,
                                    context.getString(R.string.shortcut_limit), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });

    }
}
