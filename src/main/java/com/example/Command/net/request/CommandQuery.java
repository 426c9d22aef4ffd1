package com.example.Command.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.Command.entity.SendCommandEntity;
import com.example.ZhongxingLib.api.CommandResultApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询已下发指令的设备应答，交给 CommandResultApi(GetCommandResults)完成，
 * 结果转成指令模块的 SendCommandEntity。
 */
public class CommandQuery {

    public static void queryStatus(Context context, SendCommandEntity sendEntity, final DataCallback callback) {
        CommandResultApi.fetchCommandResults(context, sendEntity, new DataCallback.Adapter() {
            @Override
            public void onSuccess(List list) {
                List<SendCommandEntity> results = new ArrayList<>();
                for (Object o : list) {
                    results.add(new SendCommandEntity((com.example.ZhongxingLib.entity.SendCommandEntity) o));
                }
                callback.onSuccess(results);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                callback.onFailure(reason, message);
            }
        });
    }
}
