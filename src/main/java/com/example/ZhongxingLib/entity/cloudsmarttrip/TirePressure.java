/*
 * Serializable tire-pressure summary holding high and low pressure, high temperature and a Tires
 * object; toString prints all four.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class TirePressure implements Serializable{
    /**
     * Each string starts as "--", so a value that is never filled shows a placeholder instead of
     * null.
     */
    public String HighPressure = "--";
    public String LowPressure = "--";
    public String HighTem = "--";
    public Tires Tires = new Tires();


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TirePressure{");
        sb.append("HighPressure='").append(HighPressure).append('\'');
        sb.append(", LowPressure='").append(LowPressure).append('\'');
        sb.append(", HighTem='").append(HighTem).append('\'');
        sb.append(", Tires=").append(Tires);
        sb.append('}');
        return sb.toString();
    }
}
