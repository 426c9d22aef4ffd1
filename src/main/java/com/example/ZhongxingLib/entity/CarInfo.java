package com.example.ZhongxingLib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆(设备)信息：设备列表、实时位置和轨迹点解析出的一辆车的状态。
 * 作为当前车辆保存在会话中(SessionUtils)，以 Parcelable 放入 Intent("carInfo")。
 * 字段名与 MarkerDataEntity 一致，CarInfoConverter 靠 Gson 按字段名互转。
 */
public class CarInfo implements Parcelable {

    /** 设备号(IMEI)，车辆的唯一标识 */
    private String sim_id;
    /** 设备所属用户id */
    private String user_id;
    /** 车辆名称(车牌) */
    private String user_name;
    /** 描述 */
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
    /** 速度(km/h) */
    private String su;
    /** 定位类型：GPS/LBS，轨迹点为原始类型码 */
    private String setSignalType;
    /** 销售类型 */
    private String sale_type;
    /** 图标类型 */
    private String iconType;
    /** 产品类型 */
    private String product_type;
    /** 到期时间(毫秒文本) */
    private String expire_date;
    /** 分组id */
    private String group_id;
    /** 电量，如"80%" */
    private String electric;
    /** 状态 */
    private String status;
    /** 状态(列表显示用) */
    private String statuses;
    /** 状态数组，逗号分隔 */
    private String statenumber;
    /** 状态描述 */
    private String statusStr;
    /** 地址 */
    private String addr;
    /** 运动状态："0"离线/未启用，"1"静止，"2"行驶 */
    private String motionState;
    /** 运动状态描述 */
    private String motionDescription;
    /** 离线/静止时长(毫秒) */
    private long totleTime;
    /** 时长描述 */
    private String totleTimeDescription;
    /** 剩余服务时间描述(7天内) */
    private String left;
    /** 是否已过期 */
    private boolean expire;
    /** 是否已启用 */
    private boolean enable;
    /** 信息窗是否显示更多链接 */
    private boolean more = true;
    /** 是否为停留点/自身位置标记 */
    private boolean myLoc;
    /** 名称拼音首字母，用于排序 */
    private String sortLetters;

    public CarInfo() {
    }

    protected CarInfo(Parcel in) {
        sim_id = in.readString();
        user_id = in.readString();
        user_name = in.readString();
        describe = in.readString();
        sys_time = in.readLong();
        datetime = in.readLong();
        heart_time = in.readLong();
        server_time = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
        hangxiang = in.readFloat();
        su = in.readString();
        setSignalType = in.readString();
        sale_type = in.readString();
        iconType = in.readString();
        product_type = in.readString();
        expire_date = in.readString();
        group_id = in.readString();
        electric = in.readString();
        status = in.readString();
        statuses = in.readString();
        statenumber = in.readString();
        statusStr = in.readString();
        addr = in.readString();
        motionState = in.readString();
        motionDescription = in.readString();
        totleTime = in.readLong();
        totleTimeDescription = in.readString();
        left = in.readString();
        expire = in.readByte() != 0;
        enable = in.readByte() != 0;
        more = in.readByte() != 0;
        myLoc = in.readByte() != 0;
        sortLetters = in.readString();
    }

    /**
     * 复制一份车辆信息(各字段为基本类型或字符串，复制后与原对象互不影响)
     *
     * @param source 被复制的车辆
     * @return 新的 CarInfo
     */
    public Object deepCopy(CarInfo source) {
        Parcel parcel = Parcel.obtain();
        try {
            source.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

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

    public void setDescribe(String describe) {
        this.describe = describe;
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

    public String getStatuses() {
        return statuses;
    }

    public void setStatuses(String statuses) {
        this.statuses = statuses;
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

    public void setTotleTime(long totleTime) {
        this.totleTime = totleTime;
    }

    public String getTotleTimeDescription() {
        return totleTimeDescription;
    }

    public void setTotleTimeDescription(String totleTimeDescription) {
        this.totleTimeDescription = totleTimeDescription;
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

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sim_id);
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(describe);
        dest.writeLong(sys_time);
        dest.writeLong(datetime);
        dest.writeLong(heart_time);
        dest.writeLong(server_time);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(hangxiang);
        dest.writeString(su);
        dest.writeString(setSignalType);
        dest.writeString(sale_type);
        dest.writeString(iconType);
        dest.writeString(product_type);
        dest.writeString(expire_date);
        dest.writeString(group_id);
        dest.writeString(electric);
        dest.writeString(status);
        dest.writeString(statuses);
        dest.writeString(statenumber);
        dest.writeString(statusStr);
        dest.writeString(addr);
        dest.writeString(motionState);
        dest.writeString(motionDescription);
        dest.writeLong(totleTime);
        dest.writeString(totleTimeDescription);
        dest.writeString(left);
        dest.writeByte((byte) (expire ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (more ? 1 : 0));
        dest.writeByte((byte) (myLoc ? 1 : 0));
        dest.writeString(sortLetters);
    }

    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}
