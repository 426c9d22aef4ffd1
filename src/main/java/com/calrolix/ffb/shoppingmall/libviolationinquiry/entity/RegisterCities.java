package com.calrolix.ffb.shoppingmall.libviolationinquiry.entity;

import com.calrolix.ffb.loopview.view.loopview.BaseContent;

import java.util.List;

/**
 * 可登记违章查询的省份及其城市（GetRegisterCities 的一项）。作为选择器的第一列，城市为第二列。
 */
public class RegisterCities extends BaseContent {
    private String province;
    private String province_code;
    private List<Citys> citys;

    public String getProvince() {
        return province;
    }

    public String getProvince_code() {
        return province_code;
    }

    public List<Citys> getCitys() {
        return citys;
    }

    public void setCitys(List<Citys> citys) {
        this.citys = citys;
    }

    /**
     * 省份下的一个城市。
     */
    public static class Citys extends BaseContent {
        private String city_name;

        public String getCity_name() {
            return city_name;
        }
    }
}
