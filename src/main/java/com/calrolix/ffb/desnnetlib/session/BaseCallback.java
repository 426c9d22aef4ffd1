package com.calrolix.ffb.desnnetlib.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 发送请求并回调结果的类的基类：发送前判断网络是否可用。
 */
public abstract class BaseCallback {

    /**
     * 有已连接的网络时为 true；拿不到连接服务时按可用处理，交给请求本身去失败。
     */
    public boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
