// Replacement for the SQLite DAO library's DAO factory: one database file per application ("sqlite.db"), one
// table per entity class and optional key; builds DAO subclasses (public no-argument constructor) over it.
// DaoManager, com.sqlite.db.factory.DaoFactory and com.sqlite.c.c.a are its other names.
package com.sqlite.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DaoFactory {
    public static final String DATABASE_NAME = "sqlite.db";

    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Map<String, BaseDao<?>> DAOS = new HashMap<>();
    private static DaoFactory instance;

    protected DaoFactory(Context context) {
        open(context);
    }

    private static synchronized void open(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper == null || appContext != app) {
            appContext = app;
            DAOS.clear();
            helper = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made by each DAO when first used
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static synchronized DaoFactory getInstance(Context context) {
        if (instance == null || appContext != (context.getApplicationContext() != null
                ? context.getApplicationContext() : context)) {
            instance = new DaoFactory(context);
        }
        return instance;
    }

    /**
     * The DAO of class daoClass over the table of entityClass, the table name followed by "_" + key when a
     * key is given (e.g. one table per user).
     */
    @SuppressWarnings("unchecked")
    public <D extends BaseDao<E>, E> D getDao(Class<D> daoClass, Class<E> entityClass, String key) {
        String table = entityClass.getSimpleName();
        if (!TextUtils.isEmpty(key)) {
            table = table + "_" + key.replaceAll("[^A-Za-z0-9_]", "_");
        }
        synchronized (DaoFactory.class) {
            String cacheKey = daoClass.getName() + "/" + table;
            BaseDao<?> dao = DAOS.get(cacheKey);
            if (dao == null) {
                try {
                    java.lang.reflect.Constructor<D> constructor = daoClass.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    D created = constructor.newInstance();
                    created.init(helper.getWritableDatabase(), entityClass, table);
                    dao = created;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("cannot create " + daoClass.getName(), e);
                }
                DAOS.put(cacheKey, dao);
            }
            return (D) dao;
        }
    }

    public <D extends BaseDao<E>, E> D getDao(Class<D> daoClass, Class<E> entityClass) {
        return getDao(daoClass, entityClass, null);
    }

    public <D extends BaseDao<E>, E> D createDao(Class<D> daoClass, Class<E> entityClass, String key) {
        return getDao(daoClass, entityClass, key);
    }

    public <D extends BaseDao<E>, E> D createDao(Class<D> daoClass, Class<E> entityClass) {
        return getDao(daoClass, entityClass, null);
    }
}
