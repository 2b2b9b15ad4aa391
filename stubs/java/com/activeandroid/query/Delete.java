// Stand-in for ActiveAndroid: new Delete().from(Type.class).where(..).execute() deletes the matching rows.
package com.activeandroid.query;

import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type);
    }

    public static final class From extends Clauses {

        private From(Class<? extends Model> type) {
            super(type);
        }

        public From where(String where, Object... args) {
            setWhere(where, args);
            return this;
        }

        public From orderBy(String orderBy) {
            setOrderBy(orderBy);
            return this;
        }

        public From limit(int limit) {
            setLimit(limit);
            return this;
        }

        /**
         * Deletes the rows the clauses select (a sub-select, so ORDER BY and LIMIT work too).
         */
        public void execute() {
            SQLiteStatement statement = ActiveAndroid.getDatabase(mTable).compileStatement(
                    "DELETE FROM " + mTable.getName() + " WHERE " + TableInfo.ID_NAME
                            + " IN (" + selectSql(TableInfo.ID_NAME) + ")");
            try {
                bindArgs(statement);
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        }
    }
}
