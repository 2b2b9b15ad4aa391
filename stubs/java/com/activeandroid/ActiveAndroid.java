// Stand-in for ActiveAndroid: holds the app's SQLite database and creates model tables on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase sDatabase;
    private static final Set<String> sCreatedTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens (creates) the app database. A database opened by an earlier call is closed and
     * forgotten, together with the tables known to exist in it.
     */
    public static synchronized void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
        }
        sCreatedTables.clear();
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * The database, with the table of the given model created if this is its first use.
     */
    public static synchronized SQLiteDatabase getDatabase(TableInfo table) {
        if (sCreatedTables.add(table.getName())) {
            sDatabase.execSQL(table.getCreateSql());
        }
        return sDatabase;
    }
}
