package com.calrolix.ffb.desnutilslib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 键值缓存，存在以包名命名的 SharedPreferences 里（与 LoginSession 的登录状态同一处）。
 * 字符串原样保存，Serializable 与 Parcelable 对象编码为 Base64 文本；带保存时长（秒）的值过期后读不到。
 * DiskCache、PreferenceStore 是它的别名。
 */
public class CacheUtil {
    private static final String DEADLINE_SUFFIX = "@deadline";
    private final SharedPreferences preferences;

    protected CacheUtil(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public static CacheUtil get(Context context) {
        return new CacheUtil(context);
    }

    public static CacheUtil getInstance(Context context) {
        return get(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).remove(key + DEADLINE_SUFFIX).commit();
    }

    /**
     * @param saveTime 保存的秒数，过期后 getString 返回 null
     */
    public void put(String key, String value, int saveTime) {
        preferences.edit().putString(key, value)
                .putLong(key + DEADLINE_SUFFIX, System.currentTimeMillis() + saveTime * 1000L).commit();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
        }
    }

    public void put(String key, Parcelable value) {
        if (value == null) {
            remove(key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            put(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @return 保存的文字；没有或已过期时为 null
     */
    public String getString(String key) {
        long deadline = preferences.getLong(key + DEADLINE_SUFFIX, 0);
        if (deadline != 0 && System.currentTimeMillis() > deadline) {
            remove(key);
            return null;
        }
        return preferences.getString(key, null);
    }

    /**
     * @return put(key, Serializable) 保存的对象；没有或无法读出时为 null
     */
    public Object getAsObject(String key) {
        String text = getString(key);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return put(key, Parcelable) 保存的对象；没有或无法读出时为 null
     */
    public <T> T getParcelable(String key, Parcelable.Creator<T> creator) {
        String text = getString(key);
        if (text == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public boolean remove(String key) {
        boolean had = preferences.contains(key);
        preferences.edit().remove(key).remove(key + DEADLINE_SUFFIX).commit();
        return had;
    }
}
