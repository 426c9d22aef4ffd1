package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 四个车胎的胎压信息，GetTirePressureInfo 返回的 "Tires" 对象
 */
public class Tires implements Serializable {
    /**
     * 左前轮
     */
    public Wheel leftFrontTire = new Wheel();
    /**
     * 右前轮
     */
    public Wheel rightFrontTire = new Wheel();
    /**
     * 左后轮
     */
    public Wheel leftBackTire = new Wheel();
    /**
     * 右后轮
     */
    public Wheel rightBackTire = new Wheel();


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Tires{");
        sb.append("leftFrontTire=").append(leftFrontTire);
        sb.append(", rightFrontTire=").append(rightFrontTire);
        sb.append(", leftBackTire=").append(leftBackTire);
        sb.append(", rightBackTire=").append(rightBackTire);
        sb.append('}');
        return sb.toString();
    }
}
