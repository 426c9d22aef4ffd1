/*
 * Loads and deletes pictures for the signed-in account and reports each outcome to the picture
 * view. loadPictures asks for pictures by count and minimum time and keeps a loading flag that
 * code in the same package can read. A deletion tells the view first and then shows a success
 * toast. Any failure shows the error text as a toast.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.PictureView;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.request.DeletePictureApi;
import com.example.ZhongxingLib.request.PictureListRequest;
import com.example.ZhongxingLib.utils.AppUtils;

import java.util.List;

public class DevicePresenter extends BasePresenter {
    private final PictureView view;
    private final Context context;

    /**
     * Set when a picture request starts; cleared on failure and after a non-empty result is shown,
     * while an empty result leaves it set.
     */
    boolean loading = false;

    public DevicePresenter(Context context, PictureView view) {
        this.context = context;
        this.view = view;
    }

    public void deletePicture(String pictureId) {
        DeletePictureApi.deletePicture(context, pictureId, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums state, String errorString) {
                showToast(context, errorString);
            }

            @Override
            public void onSuccess(List list) {
                view.onPictureDeleted();
                showToast(context, context.getString(R.string.str_del_success));
            }
        });
    }

    public void loadPictures(String count, long minTime) {
        // The account is read from AppUtils on every call rather than stored in the presenter.
        String account = AppUtils.getAccount(context);

        loading = true;

        // minTime is sent as its decimal string, for example 42 becomes "42".
        PictureListRequest.requestPictureList(context, true, account,
                count, "" + minTime, new NetCallback.Listener() {
                    @Override
                    public void onFailure(NetworkReasonEnums state, String errorString) {
                        showToast(context, errorString);
                        loading = false;
                        // On failure the view also shows its empty state, so a failed load and an
                        // empty result end in the same view state.
                        view.showNoPictures();
                    }

                    @Override
                    public void onSuccess(List list) {
                        // An empty result calls showNoPictures instead of showing an empty
                        // gallery.
                        if (list.size() <= 0) {
                            view.showNoPictures();
                        } else {
                            view.showPictures(list);
                            LogUtil.debug("setPictures", "pictures==" + list);
                            loading = false;
                        }
                    }
                });
    }
}
