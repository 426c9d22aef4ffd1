package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;

/**
 * 用户(产品)类型配置：按产品类型决定地图气泡显示哪些状态行、主菜单显示哪些功能。
 * 每个开关为 1 时显示，0 时不显示；未配置的产品类型使用默认值(全部为 0)。
 * 由 UserTypeConfig 按字段名复制而来(BaseEntity.cloneTo)，字段名和类型须与之一致。
 */
public class BMUserTypeConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /** ACC 状态 */
    public int acc;
    /** 布防状态 */
    public int guard;
    /** 经纬度 */
    public int latlngNumber;
    /** 油路、主电源(断油电) */
    public int oilElec;
    /** 充电器 */
    public int charger;
    /** 车门 */
    public int door;
    /** 里程 */
    public int milNumber;
    /** 油量 */
    public int oilNumber;
    /** 载重 */
    public int weightNumber;
    /** 温度 */
    public int tempcNumber;
    /** 电池电量 */
    public int betteryVNumber;
    /** 外接电源电压 */
    public int powerVNumber;
    /** GPS 卫星颗数 */
    public int gpscountNumber;
    /** GSM 信号强度 */
    public int gsmlevelNumber;
    /** 方向 */
    public int Clockwise;
    /** 车辆状态 */
    public int vehicle;
    /** 锁车状态 */
    public int lockcnt;
    /** 海拔 */
    public int heightNumber;
    /** 定位类型 */
    public int SignalType;
    /** 主菜单：相册 */
    public int Photo;
    /** 主菜单：视频 */
    public int Video;
    /** 主菜单：胎压监测 */
    public int Pressure;
    /** 是否为 OBD 设备 */
    public int isOBDDevice;
}
