// Stand-in for ActiveAndroid: new Select().from(Type.class).where(..).orderBy(..).limit(n).execute().
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static final class From<T extends Model> extends Clauses {

        private final Class<T> mType;

        private From(Class<T> type) {
            super(type);
            mType = type;
        }

        public From<T> where(String where, Object... args) {
            setWhere(where, args);
            return this;
        }

        public From<T> orderBy(String orderBy) {
            setOrderBy(orderBy);
            return this;
        }

        public From<T> limit(int limit) {
            setLimit(limit);
            return this;
        }

        /**
         * The matching rows as model objects, their fields and ids filled.
         */
        public List<T> execute() {
            SQLiteDatabase db = ActiveAndroid.getDatabase(mTable);
            Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                        SQLiteQuery query) {
                    bindArgs(query);
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, selectSql("*"), null, null);
            List<T> rows = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    T row = mType.getDeclaredConstructor().newInstance();
                    row.loadFromCursor(cursor);
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
            return rows;
        }
    }
}
