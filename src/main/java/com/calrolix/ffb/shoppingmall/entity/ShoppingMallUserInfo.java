package com.calrolix.ffb.shoppingmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as the mall sees it: server, account, WeChat app id and the user's id.
 * Kept by ShoppingMallStore.
 */
public class ShoppingMallUserInfo implements Parcelable {
    public String serviceUrl;
    public String userName;
    public String psw;
    public String wxAppId;
    public String userId;

    public ShoppingMallUserInfo(String serviceUrl, String userName, String psw, String wxAppId) {
        this.serviceUrl = serviceUrl;
        this.userName = userName;
        this.psw = psw;
        this.wxAppId = wxAppId;
    }

    protected ShoppingMallUserInfo(Parcel in) {
        serviceUrl = in.readString();
        userName = in.readString();
        psw = in.readString();
        wxAppId = in.readString();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceUrl);
        dest.writeString(userName);
        dest.writeString(psw);
        dest.writeString(wxAppId);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShoppingMallUserInfo> CREATOR = new Creator<ShoppingMallUserInfo>() {
        @Override
        public ShoppingMallUserInfo createFromParcel(Parcel in) {
            return new ShoppingMallUserInfo(in);
        }

        @Override
        public ShoppingMallUserInfo[] newArray(int size) {
            return new ShoppingMallUserInfo[size];
        }
    };
}
