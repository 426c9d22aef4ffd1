// Replacement for the SQLite DAO library: another name of com.sqlite.core.dao.DaoFactory.
package com.sqlite.db.factory;

import android.content.Context;

public class DaoFactory extends com.sqlite.core.dao.DaoFactory {

    protected DaoFactory(Context context) {
        super(context);
    }
}
