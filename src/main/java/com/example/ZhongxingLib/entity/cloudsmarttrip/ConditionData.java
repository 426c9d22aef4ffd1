package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 车况数据(getCarHardWare 返回的 rows)，各值均按服务器给出的文本保存
 */
public class ConditionData implements Serializable {
    /**
     * 健康分数
     */
    private String fraction;
    /**
     * 车速
     */
    private String P1;
    /**
     * 发动机转速
     */
    private String P2;
    /**
     * 冷却液温度
     */
    private String P3;
    /**
     * P8 数据项(界面未显示)
     */
    private String P8;
    /**
     * 里程
     */
    private String P9;
    /**
     * 节气门绝对位置
     */
    private String P11;
    /**
     * 气缸点火提前角
     */
    private String P12;
    /**
     * 瞬间耗油
     */
    private String P13;
    /**
     * 蓄电池电压
     */
    private String P18;
    /**
     * 剩余油量
     */
    private String P47;
    /**
     * 故障时间
     */
    private String CurCodeTime;
    /**
     * 车况获取时间
     */
    private String StateTime;

    public String getFraction() {
        return fraction;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }

    public String getP1() {
        return P1;
    }

    public void setP1(String P1) {
        this.P1 = P1;
    }

    public String getP2() {
        return P2;
    }

    public void setP2(String P2) {
        this.P2 = P2;
    }

    public String getP3() {
        return P3;
    }

    public void setP3(String P3) {
        this.P3 = P3;
    }

    public void setP8(String P8) {
        this.P8 = P8;
    }

    public String getP9() {
        return P9;
    }

    public void setP9(String P9) {
        this.P9 = P9;
    }

    public String getP11() {
        return P11;
    }

    public void setP11(String P11) {
        this.P11 = P11;
    }

    public String getP12() {
        return P12;
    }

    public void setP12(String P12) {
        this.P12 = P12;
    }

    public String getP13() {
        return P13;
    }

    public void setP13(String P13) {
        this.P13 = P13;
    }

    public String getP18() {
        return P18;
    }

    public void setP18(String P18) {
        this.P18 = P18;
    }

    public String getP47() {
        return P47;
    }

    public void setP47(String P47) {
        this.P47 = P47;
    }

    public String getCurCodeTime() {
        return CurCodeTime;
    }

    public void setCurCodeTime(String CurCodeTime) {
        this.CurCodeTime = CurCodeTime;
    }

    public String getStateTime() {
        return StateTime;
    }

    public void setStateTime(String StateTime) {
        this.StateTime = StateTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConditionData{");
        sb.append("fraction='").append(fraction).append('\'');
        sb.append(", P1='").append(P1).append('\'');
        sb.append(", P2='").append(P2).append('\'');
        sb.append(", P3='").append(P3).append('\'');
        sb.append(", P8='").append(P8).append('\'');
        sb.append(", P9='").append(P9).append('\'');
        sb.append(", P11='").append(P11).append('\'');
        sb.append(", P12='").append(P12).append('\'');
        sb.append(", P13='").append(P13).append('\'');
        sb.append(", P18='").append(P18).append('\'');
        sb.append(", P47='").append(P47).append('\'');
        sb.append(", CurCodeTime='").append(CurCodeTime).append('\'');
        sb.append(", StateTime='").append(StateTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
