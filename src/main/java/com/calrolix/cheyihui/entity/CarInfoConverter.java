/*
 * Converts vehicle records to map-marker entities and back, both singly and as lists. toMarkerData
 * copies fields one at a time by hand. toCarInfo and toMarkerDataList instead write the source to
 * JSON with Gson and read it back as the target type, so fields carry over only where their
 * serialized names match. Every method is static and shares no state; each call builds its own
 * Gson.
 */
package com.calrolix.cheyihui.entity;

import android.text.TextUtils;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 车辆信息转换
 *
 */
public class CarInfoConverter {
    /**
     * 将CarInfo实体类转换为MarkerDataEntity实体类
     *
     * @param carInfo CarInfo类
     * @return MarkerDataEntity MarkerDataEntity类
     */
    public static MarkerDataEntity toMarkerData(CarInfo carInfo) {
        // Any MarkerDataEntity field not set below keeps its default value. A null carInfo throws
        // NullPointerException at the first getter.
        MarkerDataEntity markerData = new MarkerDataEntity();
        markerData.setMotionDescription(carInfo.getMotionDescription());
        markerData.setStatenumber(carInfo.getStatenumber());
        markerData.setStatus(carInfo.getStatus());
        markerData.setAddr(carInfo.getAddr());
        markerData.setDatetime(carInfo.getDatetime());
        markerData.setElectric(carInfo.getElectric());
        markerData.setExpire_date(carInfo.getExpire_date());
        markerData.setExpire(carInfo.isExpire());
        markerData.setEnable(carInfo.isEnable());
        markerData.setGroup_id(carInfo.getGroup_id());
        markerData.setServer_time(carInfo.getServer_time());
        markerData.setHangxiang(carInfo.getHangxiang());
        markerData.setHeart_time(carInfo.getHeart_time());
        markerData.setIconType(carInfo.getIconType());
        markerData.setLat(carInfo.getLat());
        markerData.setLng(carInfo.getLng());
        markerData.setLeft(carInfo.getLeft());
        // The marker stores motion state as text, and String.valueOf makes the conversion, so a
        // motion state of 1 becomes "1".
        markerData.setMotionState(String.valueOf(carInfo.getMotionState()));
        markerData.setProduct_type(carInfo.getProduct_type());
        markerData.setSale_type(carInfo.getSale_type());
        markerData.setSetSignalType(carInfo.getSetSignalType());
        markerData.setUser_name(carInfo.getUser_name());
        markerData.setUser_id(carInfo.getUser_id());
        markerData.setSu(carInfo.getSu());
        markerData.setSys_time(carInfo.getSys_time());
        markerData.setStatusStr(carInfo.getStatusStr());
        markerData.setSim_id(carInfo.getSim_id());
        markerData.setMore(carInfo.isMore());
        return markerData;
    }

    /**
     * 将MarkerDataEntity实体类转换为CarInfo实体类
     *
     * @param carInfo MarkerDataEntity类
     * @return CarInfo CarInfo类
     */
    public static CarInfo toCarInfo(MarkerDataEntity carInfo) {

        // The marker is written to JSON and parsed back as a CarInfo. Each property whose JSON
        // name matches in both types is filled, and the rest stay at CarInfo's defaults.
        Gson gson = new Gson();
        String objectJson = gson.toJson(carInfo);
        try {
            // The emptiness check skips parsing when there is no JSON. Any exception from parsing
            // is printed and caught, and control falls through to return null, so callers must
            // handle a null result.
            if (!TextUtils.isEmpty(objectJson)){
                return gson.fromJson(objectJson, new TypeToken<CarInfo>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将CarInfo实体类转换为MarkerDataEntity实体类的List集合
     *
     * @param carInfos CarInfo类List集合
     * @return List<MarkerDataEntity> MarkerDataEntity类List集合
     */
    public static List<MarkerDataEntity> toMarkerDataList(List<CarInfo> carInfos) {

        Gson gson = new Gson();
        String listJson = gson.toJson(carInfos);
        try {
            if (!TextUtils.isEmpty(listJson)){
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // MarkerDataEntity objects rather than untyped maps.
                return gson.fromJson(listJson, new TypeToken<List<MarkerDataEntity>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failure or empty JSON yields null, not an empty list.
        return null;
    }


}
