package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 设备(车辆)的资料：名称、车牌、联系人等，由 GetGpsUserByMacId 返回，经 SetGpsUserFullNameAndPlateNumber 修改。
 * 名称和车牌以 URL 编码保存和传输，显示时解码。字段名即 JSON 键。
 */
public class GpsUserFullNameAndPlateNumber implements Serializable {

    /** 设备号(IMEI) */
    private String macId;
    /** SIM 卡号 */
    private String sim;
    /** 设备名称(URL 编码) */
    private String fullName;
    /** 车牌号(URL 编码) */
    private String plateNumber;
    /** 联系人 */
    private String linkName;
    /** 联系电话 */
    private String linkTel;
    /** 车型图片 */
    private String mactypePic;
    /** 产品型号 */
    private String macName;
    /** 开通时间 */
    private String addTime;
    /** 到期时间 */
    private String out_Time;

    private static final long serialVersionUID = 1L;

    public String getMacId() {
        return macId;
    }

    public String getSim() {
        return sim;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    public String getMactypePic() {
        return mactypePic;
    }

    public String getMacName() {
        return macName;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getOut_Time() {
        return out_Time;
    }
}
