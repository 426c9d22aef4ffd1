/*
 * Serializable reading for one wheel. Pressure and temperature are kept with four status flags,
 * all as strings that start at "--" so unfilled values show a placeholder.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class Wheel implements Serializable{
    /**
     * 胎压
     */
    public String Pressure = "--";
    /**
     * 胎温
     */
    public String Temp = "--";
    /**
     * 车胎气门嘴是否有漏气
     */
    public String AerifyStatus = "--";
    /**
     * 车胎电池是否低电压
     */
    public String BtyStatus = "--";
    /**
     * 车胎气压高低
     */
    public String PressureStatus = "--";
    /**
     * 车胎温度高低
     */
    public String TempStatus = "--";


    /**
     * Prints all six fields in declaration order, each in single quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Tires{");
        sb.append("Pressure='").append(Pressure).append('\'');
        sb.append(", Temp='").append(Temp).append('\'');
        sb.append(", AerifyStatus='").append(AerifyStatus).append('\'');
        sb.append(", BtyStatus='").append(BtyStatus).append('\'');
        sb.append(", PressureStatus='").append(PressureStatus).append('\'');
        sb.append(", TempStatus='").append(TempStatus).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
