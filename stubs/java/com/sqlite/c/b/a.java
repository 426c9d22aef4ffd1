// Replacement for the SQLite DAO library's base DAO under its obfuscated name: com.sqlite.core.dao.BaseDao,
// with a(...) = query(...).
package com.sqlite.c.b;

import com.sqlite.core.dao.BaseDao;

import java.util.List;

public class a<T> extends BaseDao<T> {

    public List<T> a(T entity, String[] names, String[] values, String[] columns, String orderBy, String limit) {
        return query(entity, names, values, columns, orderBy, limit);
    }
}
