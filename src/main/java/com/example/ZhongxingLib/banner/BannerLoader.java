/*
 * Fetches the home banner list from the server for the user in the current session and hands it to
 * a ListCallback. loadBanners builds a query string from the URL-encoded language and user name,
 * then sends a GET through NetRequester. When the response arrives it is parsed on a new thread. A
 * true "success" flag sends the "data" array through Gson into Banner objects; otherwise the
 * server's errorCode is turned into a localized message. A missing user, a transport error, a
 * server-reported error and malformed JSON all end in callback.onFailure.
 */
package com.example.ZhongxingLib.banner;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.ListCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;
import com.example.ZhongxingLib.utils.SessionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner轮播数据加载工具
 * 从服务器获取轮播数据
 */
public class BannerLoader {

    public static void loadBanners(final Context context,
                                   String language,
                                   final ListCallback callback) {
        // Without a session user there is no serverTag value, so no request is sent and a
        // localized "get failed, please try again" text is reported as RETURNFALSE.
        User user = SessionUtils.getUser(context);
        if (user == null) {
            callback.onFailure(NetworkReasonEnums.RETURNFALSE,
                    String.format(context.getString(R.string.str_get_fail),
                            context.getString(R.string.str_please_try_again)));
            return;
        }
        StringBuilder uri = new StringBuilder();
        uri.append("/GetDateServices.asmx/GetDate?method=GetAppHomeTopList");
        // Both parameters go through encodeParam, so spaces and non-ASCII text survive the query
        // string, e.g. "zh CN" is sent as "zh+CN".
        uri.append("&language=" + encodeParam(language));
        uri.append("&serverTag=" + encodeParam(user.getUserName()));

        NetRequester requester = new NetRequester(context);
        requester.get(uri.toString(), true, true, false, new RequestCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                callback.onFailure(reason, message);
            }

            @Override
            public void onSuccess(final String response) {
                // The callback is invoked on this new thread, not on the thread that delivered the
                // response, so callers that update views must switch threads themselves.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                String data = jsonArray.toString();
                                List<Banner> banners = parseBanners(data);
                                callback.onSuccess(banners);
                            } else {
                                // If ErrorCodeUtils has no text for the code, or returns null, the
                                // generic "get failed, please try again" message is used instead.
                                String errorCode = jsonObject.getString("errorCode");
                                String glcDesc = com.calrolix.ffb.desnnetlib.session.ErrorCodeUtils
                                        .getErrorDesc(context, errorCode);
                                if (TextUtils.isEmpty(glcDesc)) {
                                    glcDesc = String.format(context.getString(R.string.str_get_fail),
                                            context.getString(R.string.str_please_try_again));
                                }
                                // This calls the enclosing listener's onFailure, which forwards to
                                // callback, so server-reported errors reach the caller the same
                                // way transport failures do.
                                onFailure(NetworkReasonEnums.RETURNFALSE, glcDesc);
                            }
                        } catch (Exception e) {
                            // Any missing key ("success", "data" or "errorCode"), wrong JSON type
                            // or Gson failure rethrown by parseBanners ends here as DATA_ERROR.
                            onFailure(NetworkReasonEnums.DATA_ERROR,
                                    context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * String.valueOf turns a null value into the text "null" before encoding. If UTF-8 were ever
     * unsupported, the raw value would be returned unencoded.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Receives the serialized "data" array, so the input is at least "[]", which gives an empty
     * list. Gson exceptions are rethrown so that loadBanners reports them as DATA_ERROR.
     */
    private static List<Banner> parseBanners(String banners) {
        Gson gson = new Gson();
        try {
            List<Banner> list = gson.fromJson(banners,
                    new TypeToken<Collection<Banner>>() {
                    }.getType());
            return list;
        } catch (Exception e) {
            throw e;
        }
    }
}
