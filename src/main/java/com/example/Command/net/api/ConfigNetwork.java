package com.example.Command.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.DataCallback;

/**
 * 指令资源包的配置
 */
public class ConfigNetwork {

    /**
     * GetCommandResUrl：data 为资源包(Res.apk)的下载地址，"init" 表示使用程序自带的指令。
     * 成功时 onSuccess 收到只有这个地址的列表。
     */
    public static void loadApkUrl(Context context, DataCallback callback) {
        ApiRequester.getString(context, "/GetDateServices.asmx/GetDate?method=GetCommandResUrl", callback);
    }
}
