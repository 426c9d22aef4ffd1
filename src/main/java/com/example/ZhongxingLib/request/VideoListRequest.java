/*
 * Fetches a device's video list, limited by a count and a minimum time, and delivers parsed Video
 * objects to the listener. The GET response is handed to a new thread. That thread checks the
 * success flag, runs parseVideos on the data array and calls listener.onSuccess, or else maps the
 * error code to a message. Because of that thread, success and server-side failure callbacks run
 * on the worker thread. Transport failures reported by NetRequester arrive on whatever thread
 * calls onError.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallbacks;
import com.calrolix.ffb.desnnetlib.net.RequestListener;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeMessages;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListRequest {
    public static void fetchVideoList(final Context context, boolean needSesstionId,
                                      String deviceId, String count, String minTime, final RequestListener listener) {
        // count and minTime are passed as strings and placed in the query unchanged.
        String url = String.format("/GetDateServices.asmx/GetDate?&method=GetVideoList" +
                "&macid=%s&Count=%s&MinTime=%s", deviceId, count, minTime);
        NetRequester requester = new NetRequester(context);
        // needSesstionId is forwarded as the second flag; it is the only caller-controlled flag
        // among these requests.
        requester.get(url, true, needSesstionId, false, new RequestCallbacks.ResultCallback() {
            @Override
            public void onResponse(final String result) {
                // The response is parsed off the calling thread
                new Thread(new Runnable() {
                    // A new thread is started for each response and is not kept or joined.
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            boolean success=jsonObject.getBoolean("success");
                            if (success){
                                JSONArray array=jsonObject.getJSONArray("data");
                                List<Video> videoList=parseVideos(array.toString());
                                listener.onSuccess(videoList);
                            }else {
                                String errorCode=jsonObject.getString("errorCode");
                                String errorMessage=ErrorCodeMessages.getMessage(context,errorCode);
                                if (TextUtils.isEmpty(errorMessage)){
                                    errorMessage=String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                                }
                                // Runnable has no onError, so this call resolves to the enclosing
                                // ResultCallback's onError, which forwards to listener.onFailure
                                // on this worker thread.
                                onError(NetworkReasonEnums.RETURNFALSE,errorMessage);
                            }
                        } catch (Exception e) {
                            // Also reached when parseVideos fails or the listener's onSuccess
                            // throws, since both run inside the try.
                            onError(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

            @Override
            public void onError(NetworkReasonEnums reason, String data) {
                listener.onFailure(reason, data);
            }
        });
    }

    /**
     * Gson deserialises the array into Video objects. An empty array gives an empty list, and
     * errors propagate to the worker's catch.
     */
    private static List<Video> parseVideos(String videos) {

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Collection<Video>>() {
            }.getType();
            List<Video> list = gson.fromJson(videos, type);
            return list;
        } catch (Exception e) {
            throw e;
        }

    }
}
