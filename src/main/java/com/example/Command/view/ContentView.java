package com.example.Command.view;

import com.example.Command.entity.SendCmdRecord;

/**
 * 指令参数界面
 */
public interface ContentView {

    /**
     * 收集参数并下发指令
     */
    void sendValues(int requestCode);

    /**
     * 收到上次下发的参数(String)，据此重建参数行
     */
    <T> void onResult(T result);

    /**
     * 显示平台返回的上次发送记录：把它的参数交给 onResult
     */
    default void showItem(Object item) {
        if (item instanceof SendCmdRecord) {
            String param = ((SendCmdRecord) item).Param;
            onResult(param == null ? "" : param);
        } else if (item instanceof String) {
            onResult(item);
        }
    }
}
