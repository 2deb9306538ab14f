// Stand-in for LitePal 1.x (org.litepal:core) org.litepal.crud.DataSupport: a small real implementation over android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.litepal.LitePal;
import org.litepal.util.DBUtility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 模型基类：保存、更新、查询、删除。模型的 id 字段由反射读写，
 * 是否已存储由本类自己的行 id 判断（模型调用 setId 不会使其成为已存储）
 */
public class DataSupport {

    /**
     * 已存储时对应的行 id，0 表示尚未存储
     */
    private transient long baseObjId;

    /**
     * 下次 update 时要写回默认值的字段名
     */
    private transient List<String> fieldsToSetToDefault;

    /**
     * 未存储时插入一行（null 字段不写），把新行 id 写入模型的 id 字段并标记为已存储；
     * 已存储时按行 id 更新所有非 null 字段
     */
    public synchronized boolean save() {
        ContentValues values = new ContentValues();
        for (Field field : DBUtility.getSupportedFields(getClass())) {
            if (!DBUtility.isIdColumn(field.getName())) {
                putValue(values, field.getName(), getFieldValue(field, this));
            }
        }
        String table = DBUtility.getTableName(getClass());
        if (baseObjId > 0) {
            LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return true;
        }
        long id = LitePal.getDatabase().insert(table, null, values);
        if (id == -1) {
            return false;
        }
        assignBaseObjId(this, id);
        return true;
    }

    /**
     * 按 id 更新：只写与新建模型默认值不同的字段，以及 setToDefault 指定的字段（写默认值，null 写 NULL）。
     * 返回受影响的行数
     */
    public synchronized int update(long id) {
        Object emptyModel = newInstance(getClass());
        ContentValues values = new ContentValues();
        for (Field field : DBUtility.getSupportedFields(getClass())) {
            String name = field.getName();
            if (DBUtility.isIdColumn(name)) {
                continue;
            }
            Object defaultValue = getFieldValue(field, emptyModel);
            if (fieldsToSetToDefault != null && fieldsToSetToDefault.contains(name)) {
                putValue(values, name, defaultValue);
                if (defaultValue == null) {
                    values.putNull(name);
                }
            } else {
                Object value = getFieldValue(field, this);
                if (!Objects.equals(value, defaultValue)) {
                    putValue(values, name, value);
                }
            }
        }
        if (fieldsToSetToDefault != null) {
            fieldsToSetToDefault.clear();
        }
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.getDatabase().update(DBUtility.getTableName(getClass()), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * 指定字段在下次 update 时写回默认值
     */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new ArrayList<>();
        }
        fieldsToSetToDefault.add(fieldName);
    }

    /**
     * 按 id 查询一行，没有时返回 null
     */
    public static synchronized <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 查询 id 最大的一行，没有时返回 null
     */
    public static synchronized <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, null, null, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 按 id 升序查询全部行
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, "id", null);
    }

    /**
     * 指定排序（如 "position asc"），再用 find 查询
     */
    public static ClusterQuery order(String column) {
        return new ClusterQuery(column);
    }

    /**
     * 按 id 删除一行，返回删除的行数
     */
    public static synchronized int delete(Class<?> modelClass, long id) {
        return LitePal.getDatabase().delete(DBUtility.getTableName(modelClass), "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * 删除全部行，返回删除的行数
     */
    public static synchronized int deleteAll(Class<?> modelClass) {
        return LitePal.getDatabase().delete(DBUtility.getTableName(modelClass), null, null);
    }

    /**
     * 表中的行数
     */
    public static synchronized int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(LitePal.getDatabase(), DBUtility.getTableName(modelClass));
    }

    /**
     * 查询并把每行转成模型对象，结果均为已存储状态
     */
    static <T> List<T> query(Class<T> modelClass, String selection, String[] args, String orderBy, String limit) {
        List<Field> fields = DBUtility.getSupportedFields(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(DBUtility.getTableName(modelClass), null, selection, args,
                null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index != -1 && !cursor.isNull(index) && !DBUtility.isIdColumn(field.getName())) {
                        setFieldValue(field, model, cursor, index);
                    }
                }
                assignBaseObjId((DataSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                result.add(model);
            }
        }
        return result;
    }

    /**
     * 记录行 id 并写入模型的 id 字段
     */
    private static void assignBaseObjId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field field : DBUtility.getSupportedFields(model.getClass())) {
                if (DBUtility.isIdColumn(field.getName())) {
                    field.setInt(model, (int) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 用无参构造方法新建模型对象
     */
    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(modelClass.getName() + " needs a no-arg constructor", e);
        }
    }

    private static Object getFieldValue(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setFieldValue(Field field, Object model, Cursor cursor, int index) {
        Class<?> type = field.getType();
        try {
            // Only int, String and byte[] fields are read back. Fields of other types keep their
            // constructor values, unlike LitePal, which also reads types such as long and boolean.
            if (type == int.class) {
                field.setInt(model, cursor.getInt(index));
            } else if (type == String.class) {
                field.set(model, cursor.getString(index));
            } else if (type == byte[].class) {
                field.set(model, cursor.getBlob(index));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 把非 null 的字段值放入 ContentValues
     */
    private static void putValue(ContentValues values, String name, Object value) {
        // Only Integer, String and byte[] are written. Other types, which LitePal also stores, are
        // silently skipped here.
        if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        }
    }
}
