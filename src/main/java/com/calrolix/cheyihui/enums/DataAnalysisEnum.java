/*
 * Entries of the data statistics menu. Each holds an icon drawable, a title string resource, an
 * order number dec from 1 to 6 in declaration order, an enabled flag of 1 and a Chinese label. The
 * getters match the field names of the DataAnalysis entity, except that icon is read through
 * getIc. Setters change the shared constants for the whole process.
 */
package com.calrolix.cheyihui.enums;

import com.calrolix.cheyihui.R;

/**
 * 数据统计Enum类
 *
 */
public enum DataAnalysisEnum {
    REFRESHTIME(R.drawable.ic_refreshime, R.string.str_mile_total, 1, 1, "里程统计"),
    JIBENXINXI(R.drawable.btn_sel_user, R.string.str_offline_total, 2, 1, "离线统计"),
    XIUGAIMIMA(R.drawable.setting2, R.string.str_stick_total, 3, 1, "停留统计"),
    TISHIYINSHEZHI(R.drawable.setting5, R.string.str_poweroff_alarm_total, 4, 1, "断电报警统计"),
    QIEHUANYONGHU(R.drawable.setting6, R.string.str_fall_off_alarm_total, 5, 1, "脱落报警统计"),
    BAOJINGXINXIZHEZHI(R.drawable.setting3, R.string.str_defence_alarm_total, 6, 1, "围栏报警统计");

    private int icon;
    private int resourse;
    /**
     * Unlike AlarmTypeEnum, dec here is an int order number, not a string code.
     */
    private int dec;
    private int isEnable;
    private String remarts;

    DataAnalysisEnum(int icon, int resourse, int dec, int isEnable,
                     String remarts) {
        this.icon = icon;
        this.resourse = resourse;
        this.dec = dec;
        this.isEnable = isEnable;
        this.remarts = remarts;
    }

    public int getDec() {
        return dec;
    }

    public int getIc() {
        return icon;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public String getRemarts() {
        return remarts;
    }

    public int getResourse() {
        return resourse;
    }

    public void setDec(int dec) {
        this.dec = dec;
    }

    /**
     * Writes the icon field; getIc and setIc use the short name ic for it.
     */
    public void setIc(int icon) {
        this.icon = icon;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public void setRemarts(String remarts) {
        this.remarts = remarts;
    }

    public void setResourse(int resourse) {
        this.resourse = resourse;
    }
}
