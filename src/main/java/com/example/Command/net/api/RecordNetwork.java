package com.example.Command.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.example.Command.entity.SendCmdRecord;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 某条指令上次的发送记录
 */
public class RecordNetwork {

    /**
     * GetLastSendCmdRecord：data 为该设备该指令最近一次的 SendCmdRecord(没有时为空数组)
     */
    public static void loadRecord(Context context, String macId, String cmd, DataCallback callback) {
        String url = "/GetDateServices.asmx/GetDate?method=GetLastSendCmdRecord&macid="
                + ApiRequester.encode(macId) + "&cmd=" + ApiRequester.encode(cmd);
        ApiRequester.getList(context, url, true, new TypeToken<List<SendCmdRecord>>() {
        }.getType(), callback);
    }
}
