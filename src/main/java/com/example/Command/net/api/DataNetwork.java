package com.example.Command.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.example.Command.entity.SendCmdRecord;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 设备的指令发送记录
 */
public class DataNetwork {

    /**
     * GetSendCmdRecords：data 为该设备的 SendCmdRecord 列表，最新的在前。
     * backGround 为 true 时不显示等待框(下拉刷新)。
     */
    public static void loadCommands(Context context, String macId, boolean backGround, DataCallback callback) {
        String url = "/GetDateServices.asmx/GetDate?method=GetSendCmdRecords&macid="
                + ApiRequester.encode(macId);
        ApiRequester.getList(context, url, backGround, new TypeToken<List<SendCmdRecord>>() {
        }.getType(), callback);
    }
}
