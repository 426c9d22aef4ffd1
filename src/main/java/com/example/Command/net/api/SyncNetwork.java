package com.example.Command.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.example.Command.entity.MultimediaRecord;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 同步设备上传的语音记录
 */
public class SyncNetwork {

    /**
     * GetMultimediaRecords：data 为 addTime(毫秒)之后设备上传的 MultimediaRecord 列表
     */
    public static void syncRecords(Context context, String userId, String macId, String addTime,
                                   DataCallback callback) {
        String url = "/GetDateServices.asmx/GetDate?method=GetMultimediaRecords&userId="
                + ApiRequester.encode(userId) + "&macid=" + ApiRequester.encode(macId)
                + "&addTime=" + ApiRequester.encode(addTime);
        ApiRequester.getList(context, url, true, new TypeToken<List<MultimediaRecord>>() {
        }.getType(), callback);
    }
}
