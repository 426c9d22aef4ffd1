package com.example.ZhongxingLib.entity.cloudcarnanny;

import java.io.Serializable;

/**
 * 一条报警记录(GetAlarmList 返回的 rows 的一项)
 */
public class Alarm implements Serializable {
    /**
     * 报警 id，处理(删除)报警时上传
     */
    public String id;
    /**
     * 报警时间，如 "2017-05-01 12:30:00"(也可能是毫秒数)；加载更多时作为下一页的起点
     */
    public String ptime;
    /**
     * 报警位置
     */
    public double lat;
    public double lon;
    /**
     * 车辆名称
     */
    public String fullName;
    /**
     * 报警说明
     */
    public String Notea;

    @Override
    public String toString() {
        return "Alarm{id='" + id + "', ptime='" + ptime + "', lat=" + lat + ", lon=" + lon
                + ", fullName='" + fullName + "', Notea='" + Notea + "'}";
    }
}
