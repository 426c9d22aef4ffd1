package com.calrolix.ffb.shoppingmall.libviolationinquiry.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.shoppingmall.api.MallApi;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.BaseFactsVehicleFile;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.DrivingLicense;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.Violation;

/**
 * 违章查询的登记接口：保存行驶证、读取已登记的车辆档案及其违章记录。
 */
public class ViolationRegisterApi {

    /**
     * 为账户登记一辆车，成功时结果为空列表。
     */
    public static void saveDrivingLicense(Context context, DrivingLicense license, String userId,
                                          NetCallback.Listener listener) {
        String url = MallApi.GET_DATE + "SaveDrivingLicense&userId=" + MallApi.encode(userId)
                + "&plateNumber=" + MallApi.encode(license.getPlateNumber())
                + "&engineNumber=" + MallApi.encode(license.getEngineNumber())
                + "&vinNumber=" + MallApi.encode(license.getvINNumber())
                + "&city=" + MallApi.encode(license.getCity());
        MallApi.get(context, url, false, null, listener);
    }

    /**
     * 账户已登记的车辆档案，结果列表中只有一个 BaseFactsVehicleFile。
     *
     * @param background true 时不显示进度对话框
     */
    public static void getVehicleFiles(Context context, String userId, boolean background, NetCallback.Listener listener) {
        String url = MallApi.GET_DATE + "GetVehicleFiles&userId=" + MallApi.encode(userId);
        MallApi.get(context, url, background, BaseFactsVehicleFile.class, listener);
    }

    /**
     * 按车架号查询违章记录，结果为 Violation 列表。
     *
     * @param background true 时不显示进度对话框
     */
    public static void getViolations(Context context, String vinNumber, boolean background, NetCallback.Listener listener) {
        String url = MallApi.GET_DATE + "GetViolations&vinNumber=" + MallApi.encode(vinNumber);
        MallApi.get(context, url, background, Violation.class, listener);
    }
}
