// Stand-in for LitePal 1.x (org.litepal:core) org.litepal.util.DBUtility: table and column mapping of model classes.
package org.litepal.util;

import org.litepal.crud.DataSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模型类与表的对应：表名为小写的简单类名，列名为字段名，id 为自增主键
 */
public class DBUtility {

    /**
     * 表名：小写的简单类名
     */
    public static String getTableName(Class<?> modelClass) {
        // The name is always lower case here, while LitePal applies the cases setting from
        // litepal.xml.
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    /**
     * 字段是否为 id 列（id 或 _id）
     */
    public static boolean isIdColumn(String fieldName) {
        return "id".equalsIgnoreCase(fieldName) || "_id".equalsIgnoreCase(fieldName);
    }

    /**
     * 模型类（直到 DataSupport 为止）中可存储的字段：非 static、非 transient，且类型受支持
     */
    public static List<Field> getSupportedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || getColumnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * 字段类型对应的列类型：int 为 INTEGER，String 为 TEXT，byte[] 为 BLOB，其余不支持返回 null
     */
    private static String getColumnType(Class<?> type) {
        // Only int, String and byte[] map to columns here. LitePal also stores the other
        // primitives, their wrappers and Date.
        if (type == int.class) {
            return "INTEGER";
        } else if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /**
     * 模型类的建表语句
     */
    public static String getCreateTableSQL(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getSupportedFields(modelClass)) {
            if (!isIdColumn(field.getName())) {
                sql.append(", ").append(field.getName()).append(' ').append(getColumnType(field.getType()));
            }
        }
        return sql.append(')').toString();
    }
}
