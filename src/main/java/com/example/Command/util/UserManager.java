package com.example.Command.util;

import android.content.Context;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.dynamicload.internal.PluginManager;

/**
 * 指令模块的当前用户，即主程序打开指令界面前放进 PluginManager.userInfo 的用户；
 * 以及指令模块的开关。
 */
public class UserManager {
    /**
     * 打开参数界面时是否从平台取上次下发的参数
     */
    public static boolean enabled = false;
    /**
     * 指令列表是否显示“发送记录”入口
     */
    public static boolean sendRecordEnabled = true;
    /**
     * 语音指令的固定时长(秒)，-1 表示让用户从默认时长中选择
     */
    public static int voiceDuration = -1;

    private static UserManager instance;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 当前用户，没有时为 null
     */
    public UserInfo getUserInfo() {
        return PluginManager.userInfo;
    }

    /**
     * 当前用户的用户类型，没有用户时为空字符串
     */
    public String getUserType(Context context) {
        UserInfo info = getUserInfo();
        if (info == null || info.userType == null) {
            return "";
        }
        return info.userType;
    }
}
