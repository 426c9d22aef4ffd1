// Stand-in for the AMap location SDK's AMapLocation: a GCJ-02 fix with its error code and address parts,
// under the SDK's own (obfuscated) accessor names: c() error code (0 = success), d() error info, g() address,
// h() province, i() city, j() district.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** 定位成功 */
    public static final int LOCATION_SUCCESS = 0;
    /** 定位失败：没有可用的位置 */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 错误码，0 为成功 */
    public int c() {
        return errorCode;
    }

    /** 错误信息 */
    public String d() {
        return errorInfo;
    }

    /** 地址 */
    public String g() {
        return address;
    }

    /** 省 */
    public String h() {
        return province;
    }

    /** 市 */
    public String i() {
        return city;
    }

    /** 区 */
    public String j() {
        return district;
    }

    void setError(int code, String info) {
        this.errorCode = code;
        this.errorInfo = info;
    }

    void setAddress(String address, String province, String city, String district) {
        this.address = address == null ? "" : address;
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
    }

    @Override
    public String toString() {
        return "AMapLocation[lat=" + getLatitude() + ", lng=" + getLongitude() + ", errorCode=" + errorCode
                + ", errorInfo=" + errorInfo + ", address=" + address + "]";
    }
}
