package com.calroro.maclauncher.DB;

import com.activeandroid.query.Select;

import desktop.DB.ViewItemDB;

import java.util.List;

/**
 * The system widgets stored on the desktop.
 */
public class WidgetIdsDAO {

    public List<ViewItemDB> getAll() {
        return new Select().from(ViewItemDB.class).where("type =? and isSystemWidget =?", "AppWidget", true).execute();
    }
}
