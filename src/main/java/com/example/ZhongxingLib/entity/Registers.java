package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 注册表单：服务器地址、手机号（用户名）、设备号、车牌号与密码，RegisterApi 据此发出 RegisterNew。
 */
public class Registers implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String phone;
    private String deviceId;
    private String carNum;
    private String pwd;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
