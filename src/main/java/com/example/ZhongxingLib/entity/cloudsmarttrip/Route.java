package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的行程(getStrokeV3_extend 返回的一项)：当天总里程(km)、总驾驶时长(秒)、总油耗(L)和各段行程rows。
 * 字段名即服务器JSON的键。
 */
public class Route implements Serializable {

    /**
     * 总里程，公里
     */
    public String totalmil;
    /**
     * 总驾驶时长，秒
     */
    public String totalDriveTime;
    /**
     * 总油耗，升
     */
    public String totalfuel;
    /**
     * 各段行程
     */
    public List<RouteData> rows;

    /**
     * 一段行程
     */
    public static class RouteData implements Serializable {
        /**
         * 开始、结束时间，HH:mm
         */
        public String btime;
        public String etime;
        /**
         * 里程，公里
         */
        public String distance;
        /**
         * 平均速度、最高速度，km/h
         */
        public String speed;
        public String maxspeed;
        /**
         * 油耗，升
         */
        public String totalfuelUsed;
        /**
         * 驾驶评分
         */
        public String fraction;
        /**
         * 驾驶风格："0"激进 "1"标准 "2"稳重 "3"慢
         */
        public String jsType;
        /**
         * 击败了多少用户(百分比)
         */
        public String random;
        /**
         * 急加速、急刹车次数
         */
        public String emergencySpeedupTimes;
        public String emergencyBrakeTimes;
    }
}
