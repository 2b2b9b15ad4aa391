// Stand-in for ActiveAndroid: the table name and columns of a Model subclass, read from its annotations.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    public static final String ID_NAME = "Id";

    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<>();

    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        mName = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = sInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sInfos.put(type, info);
        }
        return info;
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }

    public static String getColumnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mName)
                .append(" (").append(ID_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Class<?> t = field.getType();
            String sqlType;
            if (t == String.class) {
                sqlType = "TEXT";
            } else if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                    || t == boolean.class || t == Boolean.class) {
                sqlType = "INTEGER";
            } else {
                throw new IllegalArgumentException("Unsupported column type " + t + " of " + field);
            }
            sql.append(", ").append(getColumnName(field)).append(" ").append(sqlType);
        }
        return sql.append(")").toString();
    }
}
