package com.calrolix.ffb.desnnetlib.session;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按实体类缓存反射得到的字段列表，每个类只反射一次。
 */
public class FieldCache {
    private static final ConcurrentHashMap<Class, List<Field>> FIELDS = new ConcurrentHashMap<>();

    public static List<Field> get(Class table) {
        return FIELDS.get(table);
    }

    public static void put(Class table, List<Field> fields) {
        FIELDS.put(table, fields);
    }
}
