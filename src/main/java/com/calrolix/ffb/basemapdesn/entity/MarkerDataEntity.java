package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * 地图标注点数据：一辆车(或本人位置、轨迹点)在地图上的标注和气泡所需的信息。
 * 字段名与 CarInfo 一致(CarInfoConverter 靠 Gson 按字段名互转)；随标注以 Serializable 放入 Bundle("markerDataEntity")。
 */
public class MarkerDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 设备号(IMEI)，标注点的唯一标识 */
    private String sim_id;
    /** 设备所属用户id */
    private String user_id;
    /** 名称(车牌)，显示在气泡和箭头图标上 */
    private String user_name;
    /** 回调参数描述 */
    private String describe;
    /** 系统时间(毫秒) */
    private long sys_time;
    /** 定位时间(毫秒) */
    private long datetime;
    /** 心跳时间(毫秒) */
    private long heart_time;
    /** 服务器时间(毫秒) */
    private long server_time;
    /** 纬度 */
    private double lat;
    /** 经度 */
    private double lng;
    /** 航向(度) */
    private float hangxiang;
    /** 速度(km/h)，文本形式的数字 */
    private String su;
    /** 定位类型 */
    private String setSignalType;
    /** 销售类型 */
    private String sale_type;
    /** 图标类型 */
    private String iconType;
    /** 产品类型，对应 BMUserTypeConfig 的键 */
    private String product_type;
    /** 到期时间 */
    private String expire_date;
    /** 分组id */
    private String group_id;
    /** 电量 */
    private String electric;
    /** 状态位：每个字符一位，"1"为开(0 ACC,1 布防,2 油路,3 充电,4 车门,6 主电源) */
    private String status;
    /** 状态数值，逗号分隔(里程,油量,载重,温度...) */
    private String statenumber;
    /** 状态描述 */
    private String statusStr;
    /** 地址 */
    private String addr;
    /** 运动状态："0"离线，"1"静止，"2"行驶 */
    private String motionState;
    /** 运动状态描述 */
    private String motionDescription;
    /** 剩余服务时间描述 */
    private String left;
    /** 是否已过期 */
    private boolean expire;
    /** 是否已启用 */
    private boolean enable = true;
    /** 气泡是否显示更多按钮(跟踪/回放/设置) */
    private boolean more = true;
    /** 是否为本人位置(不显示运动状态和时间) */
    private boolean myLoc;
    /** 点击标注时是否弹出气泡 */
    private boolean choose = true;
    /** 气泡是否显示地址 */
    private boolean showAddr = true;
    /** 是否显示心跳时间 */
    private boolean showHeartTime;
    /** 气泡的扩展按钮(键为动作编号，值为按钮文字)，为空时显示默认按钮 */
    private ExpansionMarkerData expansionMarkerData;

    public String getSim_id() {
        return sim_id;
    }

    public void setSim_id(String sim_id) {
        this.sim_id = sim_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDescribe() {
        return describe;
    }

    public long getSys_time() {
        return sys_time;
    }

    public void setSys_time(long sys_time) {
        this.sys_time = sys_time;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public long getHeart_time() {
        return heart_time;
    }

    public void setHeart_time(long heart_time) {
        this.heart_time = heart_time;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getHangxiang() {
        return hangxiang;
    }

    public void setHangxiang(float hangxiang) {
        this.hangxiang = hangxiang;
    }

    public String getSu() {
        return su;
    }

    public void setSu(String su) {
        this.su = su;
    }

    public String getSetSignalType() {
        return setSignalType;
    }

    public void setSetSignalType(String setSignalType) {
        this.setSignalType = setSignalType;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatenumber() {
        return statenumber;
    }

    public void setStatenumber(String statenumber) {
        this.statenumber = statenumber;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getMotionState() {
        return motionState;
    }

    public void setMotionState(String motionState) {
        this.motionState = motionState;
    }

    public String getMotionDescription() {
        return motionDescription;
    }

    public void setMotionDescription(String motionDescription) {
        this.motionDescription = motionDescription;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isMyLoc() {
        return myLoc;
    }

    public void setMyLoc(boolean myLoc) {
        this.myLoc = myLoc;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public boolean isShowAddr() {
        return showAddr;
    }

    public boolean isShowHeartTime() {
        return showHeartTime;
    }

    public ExpansionMarkerData getExpansionMarkerData() {
        return expansionMarkerData;
    }

    /**
     * 气泡扩展按钮：键为动作编号(回调 ActionListener.onAction 的 type)，值为按钮文字，按键升序排列
     */
    public static class ExpansionMarkerData implements Serializable {
        private static final long serialVersionUID = 1L;

        public TreeMap<Integer, String> treeMap = new TreeMap<Integer, String>();
    }
}
