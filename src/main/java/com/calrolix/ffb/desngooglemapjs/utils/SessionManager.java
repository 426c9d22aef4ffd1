/*
 * Wraps stored session values: static helpers read the stored session id and a userInfo intent
 * extra, and a lazily created single instance saves the selected mac id.
 */
package com.calrolix.ffb.desngooglemapjs.utils;

import android.content.Context;
import android.content.Intent;

import com.calrolix.dynamicload.entity.UserInfo;
import com.example.ZhongxingLib.api.CustomTreeApi;
import com.example.ZhongxingLib.utils.PrefsUtils;

public class SessionManager {

    private static SessionManager instance;

    private SessionManager() {

    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static String getSessionId(Context context) {
        return CustomTreeApi.getStoredId(context);
    }

    public static UserInfo getUserInfo(Context context, Intent inintent) {
        UserInfo userInfo= (UserInfo) inintent.getParcelableExtra("userInfo");

        return userInfo;
    }

    /**
     * Shows nothing; it saves message as the current mac id.
     */
    public void showMessage(Context context, String message) {
        PrefsUtils.saveMacId(context, message);
    }

}
