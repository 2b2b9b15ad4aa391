/*
 * Reads the app icons stored inside desktop folders and turns each database row into a
 * DesktopFolderApp carrying its folder name, label, package and activity name.
 */
package com.calroro.maclauncher.DB;

import com.activeandroid.query.Select;
import com.calroro.maclauncher.model.DesktopFolderApp;

import desktop.DB.ViewItemDB;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps kept inside desktop folders; a row's parentFolder is the name of its folder.
 */
public class DesktopFolderAppsDAO {

    public ArrayList<DesktopFolderApp> getAll() {
        // Rows of type AppIcon whose parentFolder is neither Desktop nor Widgets, in ascending id
        // order, so repeated calls list the same rows in the same order.
        List<ViewItemDB> rows = new Select().from(ViewItemDB.class)
                .where("type =? and parentFolder !=? and parentFolder !=?", "AppIcon", "Desktop", "Widgets")
                .orderBy("id ASC").execute();
        ArrayList<DesktopFolderApp> apps = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            apps.add(new DesktopFolderApp(rows.get(i).parentFolder, rows.get(i).label, rows.get(i).pkg,
                    rows.get(i).infoName));
        }
        return apps;
    }
}
