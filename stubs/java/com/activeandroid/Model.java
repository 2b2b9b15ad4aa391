// Stand-in for ActiveAndroid: base class of a table row; its @Column fields are the columns.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row the first time, updates it afterwards; returns its id.
     */
    public final Long save() {
        TableInfo table = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.getFields()) {
                String column = TableInfo.getColumnName(field);
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = db.insert(table.getName(), null, values);
        } else {
            db.update(table.getName(), values, TableInfo.ID_NAME + "=?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        TableInfo table = TableInfo.get(getClass());
        ActiveAndroid.getDatabase(table).delete(table.getName(), TableInfo.ID_NAME + "=?",
                new String[]{String.valueOf(mId)});
    }

    /**
     * Fills the id and every column field from the cursor's current row.
     */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo table = TableInfo.get(getClass());
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID_NAME));
        try {
            for (Field field : table.getFields()) {
                int index = cursor.getColumnIndexOrThrow(TableInfo.getColumnName(field));
                Class<?> t = field.getType();
                boolean isNull = cursor.isNull(index);
                if (t == long.class) {
                    field.setLong(this, cursor.getLong(index));
                } else if (t == int.class) {
                    field.setInt(this, cursor.getInt(index));
                } else if (t == boolean.class) {
                    field.setBoolean(this, cursor.getInt(index) != 0);
                } else if (isNull) {
                    field.set(this, null);
                } else if (t == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (t == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (t == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
