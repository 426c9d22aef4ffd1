package com.calrolix.ffb.shoppingmall.libviolationinquiry.entity;

import java.io.Serializable;

/**
 * 违章查询登记的行驶证信息：车牌号、发动机号、车架号（VIN）与登记城市的代码。
 */
public class DrivingLicense implements Serializable {
    private String plateNumber;
    private String engineNumber;
    private String vINNumber;
    private String city;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getvINNumber() {
        return vINNumber;
    }

    public void setvINNumber(String vINNumber) {
        this.vINNumber = vINNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
