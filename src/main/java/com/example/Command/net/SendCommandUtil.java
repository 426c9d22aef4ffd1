package com.example.Command.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil;
import com.example.Command.entity.SendCommandEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class SendCommandUtil {

    /**
     * 发送控制指令，结果回调给 listener
     */
    public static void sendCommand(final Context context, SendCommandEntity sendEntity, final DataCallback listener) {
        if (sendEntity == null) return;

        String url = String.format("/GetDateServices.asmx/GetDate?method=" +
                        "SendCommands&macid=%s&cmd=%s&param=%s&pwd=%s&sendTime=%s",
                sendEntity.getMacid(), sendEntity.getCmd(), Uri.encode(sendEntity.getParam()), Uri.encode(sendEntity.getPwd()),
                sendEntity.getSendTime());

        final SendCommandEntity finalSendEntity1 = sendEntity;
        new NetRequester(context).get(url, true, false, false, new NetCallback.StringCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        String json = object.getJSONArray("data").toString();

                        List<SendCommandEntity> list = parseCommandList(json);
                        SendCommandEntity sd = list.get(0);
                        sd.setMacid(finalSendEntity1.getMacid());
                        sd.setCmd(finalSendEntity1.getCmd());
                        sd.setParam(finalSendEntity1.getParam());
                        sd.setPwd(finalSendEntity1.getPwd());
                        sd.setSendTime(finalSendEntity1.getSendTime());

                        listener.onSuccess(list);
                    } else {
                        String errorCode = object.getString("errorCode");
                        String error = ErrorCodeUtil.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(error)) {
                            error = context.getString(R.string.str_data_load_error);
                        }

                        onFailure(NetworkReasonEnums.RETURNFALSE, error);
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                listener.onFailure(reason, message);
            }
        });
    }

    private static List<SendCommandEntity> parseCommandList(String json) {
        List<SendCommandEntity> list;
        try {
            list = new Gson().fromJson(json, new TypeToken<Collection<SendCommandEntity>>() {
            }.getType());
        } catch (Exception e) {
            throw e;
        }

        return list;
    }
}
