package com.calrolix.ffb.shoppingmall.libviolationinquiry.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 账户已登记的车辆档案（GetVehicleFiles 的结果）。
 */
public class BaseFactsVehicleFile implements Serializable {
    private List<VehicleFile> VehicleFiles;

    public List<VehicleFile> getVehicleFiles() {
        return VehicleFiles;
    }

    /**
     * 一辆车的档案：车牌号与车架号（VIN）。
     */
    public static class VehicleFile implements Serializable {
        private String PlateNumber;
        private String VINNumber;

        public String getPlateNumber() {
            return PlateNumber;
        }

        public String getVINNumber() {
            return VINNumber;
        }
    }
}
