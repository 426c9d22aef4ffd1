package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;
import java.util.List;

/**
 * 一键检测结果(getCurCodeV3)：健康分数 fraction，故障码 data，按系统分组的检测项目 obdSys。
 */
public class ObsInfo implements Serializable {
    /**
     * 设备号
     */
    public String macid;
    /**
     * 健康分数
     */
    public String fraction;
    /**
     * 检测时间
     */
    public String checkTime;
    /**
     * 故障总数
     */
    public String obdTotal;
    /**
     * 故障码列表
     */
    public List<Data> data;
    /**
     * 检测系统(分组)列表
     */
    public List<ObdData> obdSys;

    public ObsInfo(String macid, String fraction, String checkTime, String obdTotal,
                   List<Data> data, List<ObdData> obdSys) {
        this.macid = macid;
        this.fraction = fraction;
        this.checkTime = checkTime;
        this.obdTotal = obdTotal;
        this.data = data;
        this.obdSys = obdSys;
    }

    /**
     * 一条故障码，sysId 指向所属的检测系统
     */
    public static class Data implements Serializable {
        /**
         * 所属检测系统编号
         */
        public String sysId;
        /**
         * 故障码，如 P0301
         */
        public String obdcodestr;
        /**
         * 故障描述
         */
        public String obddescription;
    }

    /**
     * 一个检测系统(分组)及其故障数
     */
    public static class ObdData implements Serializable {
        /**
         * 检测系统编号
         */
        public String sysId;
        /**
         * 检测系统名称
         */
        public String obdTitle;
        /**
         * 故障数，"0" 表示无故障
         */
        public String obdCount;
    }
}
