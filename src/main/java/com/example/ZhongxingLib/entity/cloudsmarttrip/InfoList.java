package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 车辆的提醒信息(getInfoList 返回的 rows 的一项)：保养、维权电话、保险、年审
 */
public class InfoList implements Serializable {
    /**
     * 距下次保养的里程；负数(如 "-12")表示已超过
     */
    public String nextMantanceMil;
    /**
     * 维权电话
     */
    public String stel;
    /**
     * 保险到期提醒，如 "已超过12" 或 "还剩天数:30"
     */
    public String insurance;
    /**
     * 年审到期提醒，写法同 insurance
     */
    public String annual;
}
