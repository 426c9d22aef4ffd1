/*
 * Supplies two kinds of reference data, either from local storage or from the network, through one
 * LoadCallback. loadTypeConfigs uses the configs held by UserTypeConfigApi unless they are more
 * than a day old or empty, and otherwise fetches them again. loadProvinceCities reads the
 * "provinceCity" string from DiskCache and fetches the list only when that entry is empty. In both
 * methods, network results and errors pass through to the caller unchanged.
 */
package com.example.ZhongxingLib.config;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.ListCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.DiskCache;
import com.example.ZhongxingLib.api.ProvinceCityRequest;
import com.example.ZhongxingLib.api.UserTypeConfigApi;
import com.example.ZhongxingLib.entity.UserTypeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaConfigLoader {

    /**
     * onSuccess takes an untyped list whose contents depend on the loader. loadTypeConfigs gives a
     * list of HashMaps. loadProvinceCities gives either a two-element list on a cache hit or
     * whatever the fetch returns.
     */
    public interface LoadCallback {
        void onSuccess(List<?> data);

        void onError(NetworkReasonEnums reason, String message);
    }

    /**
     * 加载用户多级配置结构
     *
     * @param context  上下文
     * @param callback 加载结果回调
     */
    public static void loadTypeConfigs(Context context,
                                       final LoadCallback callback) {
        // Times the stored read and prints the elapsed milliseconds to standard output, with no
        // newline.
        long startTime = System.currentTimeMillis();
        List<HashMap<String, UserTypeConfig>> list = UserTypeConfigApi.getUserTypeConfigs(context);

        long endTime = System.currentTimeMillis();
        System.out.print(endTime - startTime);

        long saveTime = UserTypeConfigApi.getSaveTime(context);
        long time = System.currentTimeMillis() - saveTime;
        // 24*60*60*1000 is 86,400,000 ms. Configs saved 25 hours ago are fetched again. A stored
        // list that is empty, or whose first map is empty, is never returned, whatever its age.
        if (time > 24 * 60 * 60 * 1000
                || list.size() <= 0
                || list.get(0).size() <= 0) {
            // The fetched list is passed on unchanged; this method does not store it itself.
            UserTypeConfigApi.fetchUserTypeConfigs(context, new ListCallback.Listener() {
                @Override
                public void onFailure(NetworkReasonEnums reason, String message) {
                    callback.onError(reason, message);
                }

                @Override
                public void onSuccess(List list) {
                    callback.onSuccess(list);
                }
            });
        } else {
            callback.onSuccess(list);
        }
    }

    /**
     * 加载省市
     *
     * @param context  上下文
     * @param callback 加载结果回调
     */
    public static void loadProvinceCities(Context context,
                                          final LoadCallback callback) {
        DiskCache aCache = DiskCache.getInstance(context);
        String provinceCity = aCache.getString("provinceCity");
        if (!TextUtils.isEmpty(provinceCity)) {
            // On a cache hit the list holds two elements: first the string converted by
            // ProvinceCityRequest.toInputStream, then the raw cached string.
            List list = new ArrayList();
            list.add(ProvinceCityRequest.toInputStream(provinceCity));
            list.add(provinceCity);
            callback.onSuccess(list);
        } else {
            ProvinceCityRequest.fetchProvinceCityList(context, new ListCallback.Listener() {
                @Override
                public void onFailure(NetworkReasonEnums reason, String message) {
                    callback.onError(reason, message);
                }

                @Override
                public void onSuccess(List list) {
                    callback.onSuccess(list);
                }
            });
        }
    }
}
