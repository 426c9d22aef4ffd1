package com.example.ZhongxingLib.entity;

import com.calrolix.ffb.desnnetlib.entity.BaseEntity;

/**
 * 产品类型配置(getUserTypeConfig)：按产品类型名称 name 区分，各开关为 1 时显示对应的状态项或菜单。
 * 字段名即 JSON 键；BMUserTypeConfig 的同名字段由 BaseEntity.cloneTo 复制。
 */
public class UserTypeConfig extends BaseEntity {

    /** 产品类型名称，与 CarInfo.product_type 对应 */
    public String name;
    /** ACC 状态，1 显示/支持 */
    public int acc;
    /** 设防状态，1 显示/支持 */
    public int guard;
    /** 油电状态，1 显示/支持 */
    public int oilElec;
    /** 充电状态，1 显示/支持 */
    public int charger;
    /** 车门状态，1 显示/支持 */
    public int door;
    /** 里程，1 显示/支持 */
    public int milNumber;
    /** 油量，1 显示/支持 */
    public int oilNumber;
    /** 载重，1 显示/支持 */
    public int weightNumber;
    /** 温度，1 显示/支持 */
    public int tempcNumber;
    /** 电池电量/电压，1 显示/支持 */
    public int betteryVNumber;
    /** 外电电压，1 显示/支持 */
    public int powerVNumber;
    /** 卫星数，1 显示/支持 */
    public int gpscountNumber;
    /** GSM 信号，1 显示/支持 */
    public int gsmlevelNumber;
    /** 正反转，1 显示/支持 */
    public int Clockwise;
    /** 车辆状态，1 显示/支持 */
    public int vehicle;
    /** 锁次数，1 显示/支持 */
    public int lockcnt;
    /** 海拔，1 显示/支持 */
    public int heightNumber;
    /** 定位类型，1 显示/支持 */
    public int SignalType;
    /** 经纬度，1 显示/支持 */
    public int latlngNumber;
    /** 相册菜单，1 显示/支持 */
    public int Photo;
    /** 视频菜单，1 显示/支持 */
    public int Video;
    /** 胎压监测菜单，1 显示/支持 */
    public int Pressure;
    /** 是否 OBD 设备，1 显示/支持 */
    public int isOBDDevice;
}
