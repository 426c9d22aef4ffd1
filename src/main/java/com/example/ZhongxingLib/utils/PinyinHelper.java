package com.example.ZhongxingLib.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音(车辆名称排序和按拼音搜索用)，用系统 ICU 的 Han-Latin 转写
 */
public class PinyinHelper {

    private static PinyinHelper instance;
    private Transliterator transliterator;

    private PinyinHelper() {
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * 把文字转为不带声调的小写拼音，去掉空白；非汉字(字母、数字)原样小写保留。
     * 例如 "京A12345" 得到 "jinga12345"
     */
    public synchronized String getPinyin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        String latin;
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            latin = transliterator.transliterate(text);
        } catch (Exception e) {
            e.printStackTrace();
            latin = text;
        }
        return latin.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }
}
