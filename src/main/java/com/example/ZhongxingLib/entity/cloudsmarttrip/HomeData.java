package com.example.ZhongxingLib.entity.cloudsmarttrip;

/**
 * 首页数据(GetHomeData)：车辆评分、油耗、油价，年检、保险和服务的到期时间。
 */
public class HomeData {

    /** 评分 */
    public String fraction;
    /** 平均油耗(升) */
    public String avgFuel;
    /** 油价(元/升) */
    public String oilPrice;
    /** 百公里费用(元) */
    public String hundredKilometersPrice;
    /** 年检到期时间 */
    public String annualExpiredTime;
    /** 保险到期时间 */
    public String insuranceExpiredTime;
    /** 服务到期时间(毫秒文本) */
    public String expirationTime;
    /** 服务器当前时间(毫秒文本) */
    public String serviceTime;

    public HomeData(String fraction, String avgFuel, String oilPrice, String hundredKilometersPrice,
                    String annualExpiredTime, String insuranceExpiredTime, String expirationTime, String serviceTime) {
        this.fraction = fraction;
        this.avgFuel = avgFuel;
        this.oilPrice = oilPrice;
        this.hundredKilometersPrice = hundredKilometersPrice;
        this.annualExpiredTime = annualExpiredTime;
        this.insuranceExpiredTime = insuranceExpiredTime;
        this.expirationTime = expirationTime;
        this.serviceTime = serviceTime;
    }

    @Override
    public String toString() {
        return "HomeData{fraction='" + fraction + "', avgFuel='" + avgFuel + "', oilPrice='" + oilPrice
                + "', hundredKilometersPrice='" + hundredKilometersPrice + "', annualExpiredTime='" + annualExpiredTime
                + "', insuranceExpiredTime='" + insuranceExpiredTime + "', expirationTime='" + expirationTime
                + "', serviceTime='" + serviceTime + "'}";
    }
}
