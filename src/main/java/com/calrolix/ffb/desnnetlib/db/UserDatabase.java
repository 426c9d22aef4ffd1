package com.calrolix.ffb.desnnetlib.db;

/**
 * 已保存用户表的 DAO，同 {@link DbHelper}。
 */
public class UserDatabase extends DbHelper {
}
