package com.calrolix.dynamicload.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宿主交给插件(指令、谷歌地图模块)的当前用户和车辆：服务地址、账号、密码、设备号、登录凭证等。
 * 未给出的字段为空字符串，不为 null。
 */
public class UserInfo implements Parcelable {

    /** 服务地址 */
    public String serviceUrl = "";
    /** 登录账号 */
    public String account = "";
    /** 登录密码 */
    public String password = "";
    /** 当前车辆的设备号 */
    public String macId = "";
    /** 当前车辆的 IMEI，即设备号 */
    public String imei = "";
    /** 登录凭证 */
    public String mds = "";
    /** 用户id */
    public String userId = "";
    /** 用户类型 */
    public String userType = "";
    /** 账号类型 */
    public String accountType = "";
    /** 车辆名称 */
    public String carUserName = "";
    /** 车辆的产品类型 */
    public String productType = "";

    /**
     * @param serviceUrl 服务地址
     * @param account    登录账号
     * @param password   登录密码
     * @param macId      当前车辆的设备号
     * @param mds        登录凭证
     */
    public UserInfo(String serviceUrl, String account, String password, String macId, String mds) {
        this.serviceUrl = serviceUrl;
        this.account = account;
        this.password = password;
        this.macId = macId;
        this.imei = macId;
        this.mds = mds;
    }

    protected UserInfo(Parcel in) {
        serviceUrl = in.readString();
        account = in.readString();
        password = in.readString();
        macId = in.readString();
        imei = in.readString();
        mds = in.readString();
        userId = in.readString();
        userType = in.readString();
        accountType = in.readString();
        carUserName = in.readString();
        productType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceUrl);
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(macId);
        dest.writeString(imei);
        dest.writeString(mds);
        dest.writeString(userId);
        dest.writeString(userType);
        dest.writeString(accountType);
        dest.writeString(carUserName);
        dest.writeString(productType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
