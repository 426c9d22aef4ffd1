// Stand-in for the AMap location SDK's AMapLocationClientOption: keeps the options it was given, under the
// SDK's own (obfuscated) setter names: a(boolean) once location, a(long) interval ms, b(boolean) need address,
// b(long) http timeout ms, c(boolean) wifi scan, d(boolean) once-location-latest.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation = false;
    boolean onceLocationLatest = false;
    long interval = 2000L;
    boolean needAddress = true;
    long httpTimeOut = 30000L;
    boolean wifiScan = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    /** 单次定位 */
    public AMapLocationClientOption a(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** 连续定位的间隔(毫秒) */
    public AMapLocationClientOption a(long interval) {
        this.interval = interval;
        return this;
    }

    /** 是否返回地址 */
    public AMapLocationClientOption b(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** 联网超时(毫秒) */
    public AMapLocationClientOption b(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    /** 是否扫描 wifi */
    public AMapLocationClientOption c(boolean wifiScan) {
        this.wifiScan = wifiScan;
        return this;
    }

    /** 单次定位时取最近 3 秒内精度最高的结果 */
    public AMapLocationClientOption d(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }
}
