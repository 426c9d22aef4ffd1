// Replacement for the SQLite DAO library's base DAO: stores entities of one class in one table of an Android
// SQLiteDatabase. Columns are the entity's non-static, non-transient fields (with its superclasses'), named as
// the fields. Values always go in as selection/bind arguments. com.sqlite.c.b.a is its obfuscated name.
package com.sqlite.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BaseDao<T> {
    protected SQLiteDatabase database;
    protected Class<T> entityClass;
    protected String tableName;
    private List<Field> fields;

    /**
     * DAO subclasses keep a public no-argument constructor; DaoFactory builds them and calls init.
     */
    public BaseDao() {
    }

    public void init(SQLiteDatabase database, Class<T> entityClass, String tableName) {
        this.database = database;
        this.entityClass = entityClass;
        this.tableName = tableName;
        this.fields = columnsOf(entityClass);
        createTable();
    }

    /**
     * Columns that identify a row for save/update(T)/delete(T): the field named id (any case) when the
     * entity has one. Subclasses override to name others.
     */
    protected String[] getKeyColumns() {
        for (Field field : fields) {
            String name = field.getName();
            if (name.equalsIgnoreCase("id") || name.equalsIgnoreCase("_id")) {
                return new String[]{name};
            }
        }
        return new String[0];
    }

    private static List<Field> columnsOf(Class<?> type) {
        List<Field> list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null
                        || !names.add(field.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private void createTable() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                .append(" (_rowid INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        database.execSQL(sql.append(')').toString());
        // Columns of fields added to the entity since the table was made
        Set<String> existing = new HashSet<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                database.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(field.getName()) + ' '
                        + sqlType(field.getType()));
            }
        }
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private Field field(String column) {
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase(column)) {
                return field;
            }
        }
        throw new IllegalArgumentException("no column " + column + " in " + tableName);
    }

    private ContentValues toValues(T entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value = get(field, entity);
            String column = field.getName();
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Character) {
                values.put(column, value.toString());
            } else if (value instanceof Number) {
                if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private T fromCursor(Cursor cursor) {
        T entity;
        try {
            java.lang.reflect.Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + entityClass.getName(), e);
        }
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            Field field = null;
            for (Field f : fields) {
                if (f.getName().equalsIgnoreCase(column)) {
                    field = f;
                    break;
                }
            }
            if (field == null || cursor.isNull(i)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == String.class) {
                value = cursor.getString(i);
            } else if (type == char.class || type == Character.class) {
                String s = cursor.getString(i);
                value = s.isEmpty() ? null : s.charAt(0);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(i);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(i);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(i);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(i);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(i) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(i);
            } else {
                value = cursor.getDouble(i);
            }
            if (value == null) {
                continue;
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return entity;
    }

    /**
     * "a = ? AND b = ?" for the given columns; null when there are none.
     */
    private String where(String[] names) {
        if (names == null || names.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(quote(field(name).getName())).append(" = ?");
        }
        return sb.toString();
    }

    private String[] keyArgs(T entity, String[] keys) {
        String[] args = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            args[i] = text(get(field(keys[i]), entity));
        }
        return args;
    }

    /**
     * Rows whose columns names[i] equal values[i] (all rows when names is null).
     *
     * @param entity  an instance of the entity class (only its class is used)
     * @param columns the columns to read, null for all
     * @param orderBy e.g. "Addtime desc", or null
     * @param limit   e.g. "20" or "40,20" (offset,count), or null
     */
    public List<T> query(T entity, String[] names, String[] values, String[] columns, String orderBy, String limit) {
        String[] selected = null;
        if (columns != null) {
            selected = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                selected[i] = quote(field(columns[i]).getName());
            }
        }
        Cursor cursor = database.query(quote(tableName), selected, where(names), values, null, null,
                TextUtils.isEmpty(orderBy) ? null : orderBy, TextUtils.isEmpty(limit) ? null : limit);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<T> queryAll() {
        return query(null, null, null, null, null, null);
    }

    public long insert(T entity) {
        return database.insert(quote(tableName), null, toValues(entity));
    }

    /**
     * Updates the row with the entity's key columns, or inserts the entity when there is none. Without
     * key columns, inserts unless an identical row is stored.
     */
    public long save(T entity) {
        String[] keys = getKeyColumns();
        if (keys.length == 0) {
            List<String> names = new ArrayList<>();
            List<String> args = new ArrayList<>();
            for (Field field : fields) {
                Object value = get(field, entity);
                if (value != null) {
                    names.add(field.getName());
                    args.add(text(value));
                }
            }
            if (!names.isEmpty() && count(names.toArray(new String[0]), args.toArray(new String[0])) > 0) {
                return 0;
            }
            return insert(entity);
        }
        String[] args = keyArgs(entity, keys);
        if (count(keys, args) > 0) {
            return update(entity, keys, args);
        }
        return insert(entity);
    }

    private long count(String[] names, String[] values) {
        String where = where(names);
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + quote(tableName)
                + (where == null ? "" : " WHERE " + where), values);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes all the entity's columns into the rows whose columns names[i] equal values[i].
     */
    public int update(T entity, String[] whereNames, String[] whereValues) {
        return database.update(quote(tableName), toValues(entity), where(whereNames), whereValues);
    }

    /**
     * Updates the row with the entity's key columns.
     */
    public int update(T entity) {
        String[] keys = getKeyColumns();
        if (keys.length == 0) {
            return 0;
        }
        return update(entity, keys, keyArgs(entity, keys));
    }

    /**
     * Deletes the row with the entity's key columns; without key columns, the rows equal to the entity in
     * all its non-null columns.
     */
    public int delete(T entity) {
        String[] keys = getKeyColumns();
        if (keys.length == 0) {
            List<String> names = new ArrayList<>();
            List<String> args = new ArrayList<>();
            for (Field field : fields) {
                Object value = get(field, entity);
                if (value != null) {
                    names.add(field.getName());
                    args.add(text(value));
                }
            }
            keys = names.toArray(new String[0]);
            return delete(keys, args.toArray(new String[0]));
        }
        return delete(keys, keyArgs(entity, keys));
    }

    /**
     * Deletes the rows whose columns names[i] equal values[i] (all rows when names is null).
     */
    public int delete(String[] names, String[] values) {
        return database.delete(quote(tableName), where(names), values);
    }
}
