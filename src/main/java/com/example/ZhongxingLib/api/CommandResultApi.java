/*
 * Asks the GetDate web service for the outcome of a command sent to a device, identified by the
 * macid and command number held in a SendCommandEntity. fetchCommandResults issues the GET and
 * parses the returned data array with parseCommandResults. It then copies macid, cmd, param, pwd
 * and send time from the caller's entity onto the first result, and hands the whole list to
 * onSuccess. A false success flag, or any exception while handling the body, is reported through
 * the listener's onError to callback.onFailure.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.SendCommandEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：下发命令的结果
 *
 */
public class CommandResultApi {
    public static void fetchCommandResults(final Context context, final SendCommandEntity sendCommandEntity, final DataCallback callback) {
        String urlBase = "/GetDateServices.asmx/GetDate?method=GetCommandResults&macid=%s&cmdNo=%s";
        // Only macid and cmdNo go to the server; the other fields of sendCommandEntity stay local
        // and are merged into the reply below.
        String url = String.format(urlBase, sendCommandEntity.getMacid(), sendCommandEntity.getCmdNo());

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(url, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getJSONArray("data").toString();
                        List<SendCommandEntity> temp = parseCommandResults(data);

                        // The first element is required: an empty data array makes get(0) throw,
                        // and the catch block reports DATA_ERROR instead of delivering an empty
                        // list.
                        SendCommandEntity temp2 = temp.get(0);
                        // The reply is filled in with the request's own values so the caller gets
                        // a complete record. Only element 0 is updated; any further elements are
                        // passed on exactly as parsed.
                        temp2.setMacid(sendCommandEntity.getMacid());
                        temp2.setCmd(sendCommandEntity.getCmd());
                        temp2.setParam(sendCommandEntity.getParam());
                        temp2.setPwd(sendCommandEntity.getPwd());
                        temp2.setSendTime(sendCommandEntity.getSendTime());

                        // The list delivered is the same one whose first element was just changed,
                        // so the callback sees the copied fields.
                        callback.onSuccess(temp);
                    } else {
                        // 获取失败
                        String errorCode = jsonObject.getString("errorCode");
                        String message = com.calrolix.ffb.desnnetlib.session.ErrorMessages.getMessage(context, errorCode);

                        if (TextUtils.isEmpty(message)) {
                            message = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }

                        onError(NetworkReasonEnums.RETURNFALSE, message);
                    }
                } catch (Exception e) {
                    // 意外的错误
                    onError(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetworkReasonEnums networkReasonEnums, String message) {
                callback.onFailure(networkReasonEnums, message);
            }
        });
    }


    /**
     * Converts the data array text into SendCommandEntity objects through a TypeToken that keeps
     * the element type. Exceptions are rethrown to the caller's catch block.
     */
    private static List<SendCommandEntity> parseCommandResults(String data) {
        try {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<Collection<SendCommandEntity>>() {
            }.getType();
            List<SendCommandEntity> temp = gson.fromJson(data, collectionType);

            return temp;
        } catch (Exception e) {
            throw e;
        }
    }
}
