package com.calrolix.ffb.shoppingmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The car the mall sells for. carId is the car's id on the platform (its user_id); the device is
 * known to the mall by its number (the sim/IMEI), which is both deviceId and the deviceNum shown.
 */
public class ShoppingMallCarInfo implements Parcelable {
    public String carId;
    public String deviceId;
    public String deviceNum;
    public String productType;

    public ShoppingMallCarInfo(String carId, String deviceNum, String productType) {
        this.carId = carId;
        this.deviceId = deviceNum;
        this.deviceNum = deviceNum;
        this.productType = productType;
    }

    protected ShoppingMallCarInfo(Parcel in) {
        carId = in.readString();
        deviceId = in.readString();
        deviceNum = in.readString();
        productType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carId);
        dest.writeString(deviceId);
        dest.writeString(deviceNum);
        dest.writeString(productType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShoppingMallCarInfo> CREATOR = new Creator<ShoppingMallCarInfo>() {
        @Override
        public ShoppingMallCarInfo createFromParcel(Parcel in) {
            return new ShoppingMallCarInfo(in);
        }

        @Override
        public ShoppingMallCarInfo[] newArray(int size) {
            return new ShoppingMallCarInfo[size];
        }
    };
}
