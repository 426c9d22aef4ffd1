package com.calrolix.ffb.desnnetlib.db;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * 已保存用户表（登录时记住的账号）的 DAO。同一服务器上的同一账号只存一行。
 * {@link UserDatabase} 是它的别名。
 */
public class DbHelper extends com.sqlite.c.b.a<User> {

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"userName", "serviceUrl"};
    }
}
