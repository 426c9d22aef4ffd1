/*
 * Fetches the information list for the current account, once on construction and again on each
 * loadInfoList call, and hands any non-empty result to the view. Failures show the server message
 * as a toast.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.view.InfoListView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.request.InfoListRequest;
import com.example.ZhongxingLib.utils.AppUtils;

import java.util.List;

/**
 * 资讯列表
 *
 */
public class InfoListPresenter extends BasePresenter {

    private final Context context;
    private final InfoListView view;

    public InfoListPresenter(Context context, InfoListView view) {
        this.context = context;
        this.view = view;
        loadInfoList();
    }

    // 获取资讯列表
    public void loadInfoList() {
        // The account id comes from AppUtils here, not from AppPreferences.
        String macId = AppUtils.getAccountId(context);
        // This request always passes false for clean, and what that flag does is decided inside
        // InfoListRequest.
        boolean clean = false;
        InfoListRequest.requestInfoList(context, clean, macId, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // An empty list is ignored, so the view keeps whatever it already shows.
                if (data.size() > 0) {
                    view.showInfoList(data);
                    LogUtil.d("setInfoList", "infoLists==" + data);
                }
            }
        });
    }
}
