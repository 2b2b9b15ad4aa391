// Stand-in for ActiveAndroid: the WHERE, ORDER BY and LIMIT parts shared by Select and Delete.
package com.activeandroid.query;

import android.database.sqlite.SQLiteProgram;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

abstract class Clauses {

    final TableInfo mTable;
    private String mWhere;
    private Object[] mWhereArgs = new Object[0];
    private String mOrderBy;
    private Integer mLimit;

    Clauses(Class<? extends Model> type) {
        mTable = TableInfo.get(type);
    }

    void setWhere(String where, Object[] args) {
        mWhere = where;
        mWhereArgs = args;
    }

    void setOrderBy(String orderBy) {
        mOrderBy = orderBy;
    }

    void setLimit(int limit) {
        mLimit = limit;
    }

    /**
     * SELECT of the given columns, the clauses written in SQL order whatever order they were set in.
     */
    String selectSql(String columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(mTable.getName());
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    /**
     * Binds the where arguments: numbers as numbers, booleans as 1/0, null as NULL, others as text.
     */
    void bindArgs(SQLiteProgram program) {
        for (int i = 0; i < mWhereArgs.length; i++) {
            Object arg = mWhereArgs[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Float || arg instanceof Double) {
                program.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                program.bindString(i + 1, arg.toString());
            }
        }
    }
}
