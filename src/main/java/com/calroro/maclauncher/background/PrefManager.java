/*
 * Reads a grid column count from the app's default shared preferences. When no value has been
 * stored under no_of_columns, it falls back to 3.
 */
package com.calroro.maclauncher.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {

    private static final String KEY_NO_OF_COLUMNS = "no_of_columns";
    /**
     * Used whenever the key is absent.
     */
    private static final int DEFAULT_NO_OF_COLUMNS = 3;
    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getNoOfGridColumns() {
        return pref.getInt(KEY_NO_OF_COLUMNS, DEFAULT_NO_OF_COLUMNS);
    }
}
