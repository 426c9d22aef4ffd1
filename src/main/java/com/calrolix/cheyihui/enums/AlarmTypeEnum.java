/*
 * Table of alarm types. Each constant holds a display string resource, a numeric code, the same
 * code as a string, an enabled flag of "1" or "0", a Chinese label and a notification content
 * resource, with -1 where a resource is absent. The static lookups scan values() in declaration
 * order and match on the string code dec. Setters change the shared constants, so any change is
 * seen by every later lookup.
 */
package com.calrolix.cheyihui.enums;

import com.calrolix.cheyihui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警类型Enum
 *
 */
public enum AlarmTypeEnum {
    /**
     * Constructor arguments come in the order resourse, desn_hex, dec, isEnable, remarts,
     * notifyContent. For example, GAOSU gives resourse R.string.str_over_speed, code 6, dec "6",
     * enabled "1" and notifyContent R.string.ty_gaosu1.
     */
    SOS(-1, 1, "1", "0", "SOS",R.string.ty_sos1),
    FANGDAO(-1, 2, "2", "0", "防盗",-1),
    CHUJIE(-1, 3, "3", "0", "出界",-1),
    RUJIE(-1, 4, "4", "0", "入界",-1),
    /**
     * DUANDIAN and DIDIAN share str_power_failure, so getName returns the same value for "5" and
     * "8", while getContent returns different values for them.
     */
    DUANDIAN(R.string.str_power_failure, 5, "5", "1", "断电",R.string.ty_duandian1),
    GAOSU(R.string.str_over_speed, 6, "6", "1", "高速",R.string.ty_gaosu1),//超速
    DISU(-1, 7, "7", "0", "低速",-1),
    DIDIAN(R.string.str_power_failure, 8, "8", "1", "低电",R.string.ty_didian1),
    ZHENDONG(R.string.str_vibration, 9, "9", "1", "震动",R.string.ty_zhendong1),
    YIDONG(R.string.str_displacement, 10, "10", "1", "移动",R.string.ty_yidong1),
    FUWEI(-1, 11, "11", "0", "复位",-1),
    RUMANGQU(-1, 12, "12", "0", "入盲区",-1),
    CHUMANGQU(-1, 13, "13", "0", "出盲区",-1),
    KAICHEMEN(-1, 14, "14", "0", "开车门",-1),
    GUANCHEMEN(-1, 15, "15", "0", "关车门",-1),
    ACCKAI(-1, 16, "16", "0", "Acc开",-1),
    PENGZHUANG(-1, 17, "17", "0", "碰撞",-1),
    FANGUN(-1, 18, "18", "0", "翻滚",-1),
    GEO(-1, 19, "19", "0", "GEO(X)",-1),
    DAISU(-1, 20, "20", "0", "怠速",-1),
    PIJIA(R.string.str_fatigue_driving, 21, "21", "1", "疲驾",R.string.ty_pijia1),
    WANGGUAN(-1, 22, "22", "0", "网关(X)",-1),
    TUOCHE(-1, 23, "23", "0", "拖车(X)",-1),
    CHAOTING(-1, 24, "24", "0", "超停",-1),
    JIUYUAN(-1, 25, "25", "0", "4s救援",-1),
    OBDGUZHANG(R.string.str_obd_fault, 26, "26", "1", "OBD故障",R.string.ty_obdguzhang1),
    YOULIANGBAOJING(-1, 27, "27", "0", "油量报警",-1),
    CHEKUANGYICHANG(-1, 28, "28", "0", "车况异常",-1),
    GAOYA(-1, 29, "29", "0", "高压",-1),
    OBDYANCHONGGUZHANG(-1, 30, "30", "0", "OBD严重故障",-1),
    TUOGUANBAOJING(-1, 31, "31", "0", "脱管报警",-1),
    LANYABAOJING(-1, 32, "32", "0", "蓝牙模块报警",-1),
    GPSXINHAOGANYAOBAOJING(-1, 33, "33", "0", "GPS信号干扰报警",-1),
    GSMXINHAOGANYAOBINGJING(-1, 34, "34", "0", "GSM信号干扰报警",-1),
    GUANGDIANBAOJING(-1, 35, "35", "0", "光电报警",-1),
    YIZHANGBAOJING(-1, 36, "36", "0", "异常报警",-1),
    LIXIANBAOJING(-1, 37, "37", "0", "离线报警",-1),
    CHAIXIEBAOJING(-1, 38, "38", "0", "拆卸报警",-1),
    TINGCHEBAOJING(-1, 39, "39", "0", "停车报警",-1),
    GANRAOBAOJING(-1, 40, "40", "0", "干扰报警",-1),
    FEIFAQIDONGBAOJING(-1, 41, "41", "0", "非法启动报警",-1),
    /**
     * Codes jump from 41 to 48, so a lookup for "42" through "47" finds no entry and returns -1 or
     * "-1".
     */
    CHABABAOJING(-1, 48, "48", "0", "插拔报警",-1);

    private int resourse;

    private String dec;

    private int desn_hex;

    private String isEnable;

    private String remarts;

    private int notifyContent;//对应的通知内容

    AlarmTypeEnum(int resourse, int desn_hex, String dec, String isEnable, String remarts, int notifyContent) {
        this.resourse = resourse;
        this.dec = dec;
        this.desn_hex = desn_hex;
        this.isEnable = isEnable;
        this.remarts = remarts;
        this.notifyContent = notifyContent;
    }

    /**
     * Returns the display string resource, not a name. getName("6") gives R.string.str_over_speed.
     * getName("2") gives -1, because FANGDAO has no resource, and this is the same result as an
     * unknown code. A null argument matches nothing, because equals(null) is false.
     */
    public static int getName(String dec) {
        for (AlarmTypeEnum a : AlarmTypeEnum.values()) {
            if (a.getDec().equals(dec)) {
                return a.resourse;
            }
        }
        return -1;
    }

    /**
     * 由报警类型的dec关联到对应报警的通知内容notifyContent，找不到时返回-1
     */
    public static int getContent(String des) {
        // Linear scan: getContent("9") gives R.string.ty_zhendong1, and getContent("3") gives -1.
        for (AlarmTypeEnum a : AlarmTypeEnum.values()) {
            if (a.getDec().equals(des)) {
                return a.notifyContent;
            }
        }
        return -1;
    }

    /**
     * 由报警类型的dec关联到对应报警的备注remarts，找不到时返回"-1"
     */
    public static String getRemarts(String des) {
        for (AlarmTypeEnum a : AlarmTypeEnum.values()) {
            if (a.getDec().equals(des)) {
                return a.getRemarts();
            }
        }
        return "-1";
    }

    /**
     * Collects the dec of each entry whose flag is "1", in declaration order. As declared, the
     * result is "5", "6", "8", "9", "10", "21" and "26". Changing a flag through setIsEnable
     * changes this result.
     */
    public static String[] getEnable() {
        List<String> list = new ArrayList<>();
        for (AlarmTypeEnum a : AlarmTypeEnum.values()) {
            if (a.getIsEnable().equals("1")) {
                list.add(a.dec);
            }
        }
        // The array is sized to the list, so toArray fills it in place with no trailing nulls.
        return list.toArray(new String[list.size()]);
    }

    public String getDec() {
        return dec;
    }

    public int getDesn_hex() {
        return desn_hex;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public int getNotifyContent() {
        return notifyContent;
    }

    public String getRemarts() {
        return remarts;
    }

    public int getResourse() {
        return resourse;
    }

    /**
     * Setters write to the single shared enum constant, so a change here affects every lookup in
     * the process.
     */
    public void setDec(String dec) {
        this.dec = dec;
    }

    public void setDesn_hex(int desn_hex) {
        this.desn_hex = desn_hex;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setNotifyContent(int notifyContent) {
        this.notifyContent = notifyContent;
    }

    public void setRemarts(String remarts) {
        this.remarts = remarts;
    }

    public void setResourse(int resourse) {
        this.resourse = resourse;
    }
}
