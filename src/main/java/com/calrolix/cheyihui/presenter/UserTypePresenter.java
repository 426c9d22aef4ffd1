/*
 * Loads user type configs through AreaConfigLoader, converts them to BMUserTypeConfig maps and
 * passes them to the subclass hook onUserTypesLoaded. On error a toast is shown and the hook is
 * not called.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.config.AreaConfigLoader;
import com.example.ZhongxingLib.entity.UserTypeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户类型的解析
 */
public abstract class UserTypePresenter extends BasePresenter {
    private Context context;

    public UserTypePresenter(Context context) {
        this.context = context;
    }

    public void loadUserTypes() {
        AreaConfigLoader.loadTypeConfigs(context, new AreaConfigLoader.LoadCallback() {
            @Override
            public void onSuccess(List<?> data) {
                // Unchecked cast: the loader result is taken to be a list of key-to-config maps.
                List<HashMap<String, UserTypeConfig>> configs = (List<HashMap<String, UserTypeConfig>>) data;
                List<HashMap<String, BMUserTypeConfig>> userTypeConfigs = convertUserTypeConfigs(configs);
                onUserTypesLoaded(userTypeConfigs);
            }

            @Override
            public void onError(NetworkReasonEnums reason, String message) {
                ToastUtil.show(context, message);
            }
        });
    }

    /**
     * Package-private, so only subclasses in this package can implement it; it is called from the
     * loader's success callback.
     */
    abstract void onUserTypesLoaded(List<HashMap<String, BMUserTypeConfig>> userTypes);

    /**
     * Only the first map in the list is converted and later maps are ignored, so the result holds
     * at most one map, and an empty input gives an empty list. Each value is copied with cloneTo
     * under its original key, e.g. {"A": UserTypeConfig} becomes {"A": BMUserTypeConfig}.
     */
    public static List<HashMap<String, BMUserTypeConfig>> convertUserTypeConfigs(List<HashMap<String, UserTypeConfig>> typeConfigs) {
        List<HashMap<String, BMUserTypeConfig>> userTypes = new ArrayList<>();
        if (typeConfigs.size() > 0) {
            HashMap<String, UserTypeConfig> configMap = typeConfigs.get(0);
            Set<Map.Entry<String, UserTypeConfig>> entries = configMap.entrySet();
            HashMap<String, BMUserTypeConfig> typeMap = new HashMap<>();
            for (Map.Entry<String, UserTypeConfig> entry : entries) {
                UserTypeConfig config = entry.getValue();
                BMUserTypeConfig userTypeConfig = config.cloneTo(BMUserTypeConfig.class);
                typeMap.put(entry.getKey(), userTypeConfig);
            }
            userTypes.add(typeMap);
        }
        return userTypes;
    }
}
