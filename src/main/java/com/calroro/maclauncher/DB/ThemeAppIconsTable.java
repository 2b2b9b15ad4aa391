package com.calroro.maclauncher.DB;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The icons of the applied theme: one row per drawable name in the theme package.
 */
@Table(name = "ThemeAppIconsTable")
public class ThemeAppIconsTable extends Model {

    @Column(name = "themResIdName")
    public String themResIdName;

    @Column(name = "themePkg")
    public String themePkg;

    public static List<ThemeAppIconsTable> getAll() {
        return new Select().from(ThemeAppIconsTable.class).execute();
    }

    public static void deleteAll() {
        new Delete().from(ThemeAppIconsTable.class).execute();
    }
}
