package com.example.Command.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 指令模块各请求共用的 GET 与应答解析：{"success":true,"data":[...]} 按元素类型解析成列表交给 onSuccess，
 * {"success":false,"errorCode":"..."} 换成提示交给 onFailure。
 */
class ApiRequester {

    private ApiRequester() {
    }

    /**
     * 请求 url，把 data 数组解析成 listType 的列表
     */
    static void getList(final Context context, String url, boolean backGround, final Type listType,
                        final DataCallback callback) {
        new NetRequester(context).get(url, true, backGround, false, new NetCallback.StringCallback() {
            @Override
            public void onResponse(String result) {
                List list;
                try {
                    JSONObject object = new JSONObject(result);
                    if (!object.getBoolean("success")) {
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorMessage(context, object.optString("errorCode")));
                        return;
                    }
                    JSONArray data = object.optJSONArray("data");
                    list = data == null ? new ArrayList() : (List) new Gson().fromJson(data.toString(), listType);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                callback.onSuccess(list == null ? new ArrayList() : list);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                callback.onFailure(reason, message);
            }
        });
    }

    /**
     * 请求 url，把 data 字符串作为单元素列表交给 onSuccess
     */
    static void getString(final Context context, String url, final DataCallback callback) {
        new NetRequester(context).get(url, true, true, false, new NetCallback.StringCallback() {
            @Override
            public void onResponse(String result) {
                List<String> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(result);
                    if (!object.getBoolean("success")) {
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorMessage(context, object.optString("errorCode")));
                        return;
                    }
                    list.add(object.getString("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                callback.onFailure(reason, message);
            }
        });
    }

    static String errorMessage(Context context, String errorCode) {
        String error = ErrorCodeUtil.getErrorMessage(context, errorCode);
        if (TextUtils.isEmpty(error)) {
            error = context.getString(R.string.str_data_load_error);
        }
        return error;
    }

    /**
     * 查询参数的 URL 编码，null 当作空字符串
     */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
