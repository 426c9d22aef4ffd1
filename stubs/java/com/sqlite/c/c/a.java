// Replacement for the SQLite DAO library's DAO factory under its obfuscated name: a(Context) = getInstance,
// a(daoClass, entityClass) = getDao (com.sqlite.core.dao.DaoFactory).
package com.sqlite.c.c;

import android.content.Context;

import com.sqlite.core.dao.BaseDao;
import com.sqlite.core.dao.DaoFactory;

public class a extends DaoFactory {

    protected a(Context context) {
        super(context);
    }

    public static a a(Context context) {
        return new a(context);
    }

    public <D extends BaseDao<E>, E> D a(Class<D> daoClass, Class<E> entityClass) {
        return getDao(daoClass, entityClass);
    }
}
