// Replacement for the SQLite DAO library: another name of DaoFactory (getInstance(Context).getDao(...)).
package com.sqlite.core.dao;

import android.content.Context;

public class DaoManager extends DaoFactory {

    protected DaoManager(Context context) {
        super(context);
    }
}
