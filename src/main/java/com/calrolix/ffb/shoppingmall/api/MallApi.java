package com.calrolix.ffb.shoppingmall.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.StringCallback;
import com.calrolix.ffb.desnnetlib.util.EncodeUtils;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeUtils;
import com.calrolix.ffb.shoppingmall.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城与违章查询接口的公共部分：GET 平台的 GetDate 方法，应答 {"success":true,"data":...} 时把 data
 * 按给定类型解析成列表交给回调（data 为数组时逐项解析，为对象或文本时列表只有这一项，
 * 没有 data 时为空列表）；{"success":false,"errorCode":"..."} 时给出错误码对应的提示。
 */
public class MallApi {

    public static final String GET_DATE = "/GetDateServices.asmx/GetDate?method=";

    /**
     * 参数值按 URL 编码，null 视为空串。
     */
    public static String encode(String value) {
        return value == null ? "" : EncodeUtils.urlEncode(value);
    }

    /**
     * @param background true 时不显示进度对话框
     * @param dataType   data 中每一项的类型；null 表示不读 data
     */
    public static void get(final Context context, String url, boolean background, final Type dataType,
                    final NetCallback.Listener listener) {
        NetRequester requester = new NetRequester(context);
        requester.get(url, true, background, false, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                List list;
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (!jsonObj.getBoolean("success")) {
                        String errorReason = ErrorCodeUtils.getErrorReason(context, jsonObj.optString("errorCode"));
                        if (TextUtils.isEmpty(errorReason)) {
                            errorReason = String.format(context.getString(R.string.str_get_fail),
                                    context.getString(R.string.str_please_try_again));
                        }
                        listener.onFailure(NetworkReasonEnums.RETURNFALSE, errorReason);
                        return;
                    }
                    list = parseData(jsonObj.opt("data"), dataType);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                listener.onFailure(reason, message);
            }
        });
    }

    private static List parseData(Object data, Type dataType) {
        List<Object> list = new ArrayList<>();
        if (dataType == null || data == null || data == JSONObject.NULL) {
            return list;
        }
        Gson gson = new Gson();
        if (data instanceof JSONArray) {
            List<Object> items = gson.fromJson(data.toString(), TypeToken.getParameterized(List.class, dataType).getType());
            if (items != null) {
                list.addAll(items);
            }
        } else if (data instanceof String && dataType == String.class) {
            list.add(data);
        } else {
            list.add(gson.fromJson(data.toString(), dataType));
        }
        return list;
    }
}
