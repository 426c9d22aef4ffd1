/*
 * Serializable holder for one data statistics entry; its fields match DataAnalysisEnum's getters
 * (ic, resourse, dec, isEnable, remarts), and toString lists them all.
 */
package com.calrolix.cheyihui.entity;

import java.io.Serializable;

/**
 * 数据统计实体类
 *
 */
public class DataAnalysis implements Serializable {

    public int ic;
    public int resourse;
    public int dec;
    public int isEnable;
    public String remarts;

    @Override
    public String toString() {
        return "DataAnalysis{" +
                "ic=" + ic +
                ", resourse=" + resourse +
                ", dec=" + dec +
                ", isEnable=" + isEnable +
                ", remarts='" + remarts + '\'' +
                '}';
    }
}
