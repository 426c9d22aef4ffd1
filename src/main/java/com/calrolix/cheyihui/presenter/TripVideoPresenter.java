/*
 * Lists trip videos page by page, using a time bound for each page, and deletes single videos for
 * the VideoView. Construction loads the first page of ten videos with the current time as the
 * bound. Later pages come from loadVideos with a new bound, and the loading flag shows whether a
 * page request is pending.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.VideoView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;
import com.example.ZhongxingLib.request.DeleteVideoApi;
import com.example.ZhongxingLib.request.VideoListRequest;

import java.util.List;

/**
 * 出行视频列表
 */

public class TripVideoPresenter extends BasePresenter {
    private final Context context;
    private final VideoView view;
    boolean loading = false;

    public TripVideoPresenter(Context context, VideoView view) {
        this.context = context;
        this.view = view;

        // The first page asks for "10" videos, with the current time in milliseconds as minTime.
        loadVideos("10", System.currentTimeMillis());
    }

    /**
     * position is captured with the request and used on success to remove that row from the view.
     */
    public void deleteVideo(Video triptVideoBean, final int position) {
        DeleteVideoApi.deleteVideo(context, triptVideoBean.Id, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                view.removeVideoAt(position);
                showToast(context, context.getString(R.string.str_del_success));
            }
        });
    }

    public void loadVideos(String count, long minTime) {
        String id = AppPreferences.getUserValue(context);
        // loading is set before sending and cleared by either callback.
        loading = true;
        // minTime is sent as its decimal text, so 123456 becomes "123456".
        VideoListRequest.fetchVideoList(context, true, id, count, minTime + "", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
                loading = false;

            }

            @Override
            public void onSuccess(List list) {
                view.showVideos(list);
                LogUtil.d("setTripList", "videos==" + list);
                loading = false;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }
}
