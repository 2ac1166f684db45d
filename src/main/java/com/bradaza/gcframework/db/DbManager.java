/*
 * Stores the SDK's beans in one SQLite database using reflection. Each class in TABLES becomes a
 * table named by its simple class name, with an auto-increment id and one column per non-static
 * field declared on that class. Writes map field values to columns by name. Reads create beans
 * with the no-argument constructor and fill every column back in. Fields inherited from a
 * superclass are not columns; the id is handled separately through getId and setId.
 */
package com.bradaza.gcframework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradaza.gcframework.bean.db.GCDbAccountLoginBean;
import com.bradaza.gcframework.bean.db.GCDbBaseBean;
import com.bradaza.gcframework.bean.db.GCDbDataLogBean;
import com.bradaza.gcframework.bean.db.GCDbDeviceLoginBean;
import com.bradaza.gcframework.bean.db.GCDbSdkConfigBean;
import com.bradaza.gcframework.bean.db.GCDbUserBean;
import com.bradaza.gcframework.utils.GCUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SQLite store. Each GCDbBaseBean subclass is a table named after the class, with an
 * id column and one column per declared field (text or integer). Rows are read back in id order.
 */
public class DbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "gcsdk.db";
    /**
     * Tables are created only when the database file is new, so their columns reflect the bean
     * fields that existed at that time.
     */
    private static final int DB_VERSION = 1;
    /**
     * A bean class missing from this list has no table, so inserts and queries for it fail.
     */
    private static final Class<?>[] TABLES = {GCDbUserBean.class, GCDbSdkConfigBean.class,
            GCDbAccountLoginBean.class, GCDbDeviceLoginBean.class, GCDbDataLogBean.class};
    private static DbManager instance;

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager(GCUtils.getAppContext());
        }
        return instance;
    }

    private DbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : TABLES) {
            // For example, a bean with a String token and a long count gives CREATE TABLE Name (id
            // INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT, count INTEGER NOT NULL DEFAULT 0).
            // Because the name is the simple name, two classes with the same simple name would map
            // to one table.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(table)) {
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER NOT NULL DEFAULT 0");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The row with the lowest id, or null when the table is empty. */
    public <T extends GCDbBaseBean> T findFirst(Class<T> type) throws Exception {
        // The "1" is the LIMIT clause, and query orders by id, so only the lowest-id row is read.
        List<T> rows = query(type, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T extends GCDbBaseBean> List<T> findAll(Class<T> type) throws Exception {
        return query(type, null);
    }

    /** Stores a new row and gives the bean its id. */
    public synchronized void insert(GCDbBaseBean bean) throws Exception {
        // insertOrThrow throws when the insert fails rather than returning -1, so the bean is
        // never given an id of -1.
        bean.setId(getWritableDatabase().insertOrThrow(bean.getClass().getSimpleName(), null, values(bean)));
    }

    public synchronized void update(GCDbBaseBean bean) throws Exception {
        // Rows are matched by id, so the bean must carry an id set by insert or by a query.
        getWritableDatabase().update(bean.getClass().getSimpleName(), values(bean), "id = ?", new String[]{String.valueOf(bean.getId())});
    }

    public synchronized void delete(GCDbBaseBean bean) {
        getWritableDatabase().delete(bean.getClass().getSimpleName(), "id = ?", new String[]{String.valueOf(bean.getId())});
    }

    private synchronized <T extends GCDbBaseBean> List<T> query(Class<T> type, String limit) throws Exception {
        List<T> rows = new ArrayList<>();
        // A null column list selects every column, and rows are ordered by id. try-with-resources
        // closes the cursor even if filling a bean throws.
        try (Cursor cursor = getReadableDatabase().query(type.getSimpleName(), null, null, null, null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                T bean = type.newInstance();
                bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    // Every non-String field is filled from getLong.
                    field.set(bean, field.getType() == String.class ? cursor.getString(index) : cursor.getLong(index));
                }
                rows.add(bean);
            }
        }
        return rows;
    }

    private static ContentValues values(GCDbBaseBean bean) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(bean.getClass())) {
            Object value = field.get(bean);
            // Long values are stored as integers. Any other value is cast to String, so a null
            // String field is written as SQL NULL.
            if (value instanceof Long) {
                values.put(field.getName(), (Long) value);
            } else {
                values.put(field.getName(), (String) value);
            }
        }
        return values;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // setAccessible lets private fields be read and written. getDeclaredFields returns
                // fields in no fixed order, but columns are always matched by name, so the order
                // does not matter.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
