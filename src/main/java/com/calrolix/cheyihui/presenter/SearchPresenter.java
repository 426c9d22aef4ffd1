/*
 * Searches alarm records by keyword for the ItemListView. A flag, read by callers through
 * isLoading, tracks whether a search is in flight.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.ItemListView;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.api.AlarmBySortIdApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 查找记录
 */

public class SearchPresenter extends BasePresenter {
    private Context context;
    private ItemListView view;
    /**
     * True from the moment a search is sent until either callback runs.
     */
    boolean loading = false;

    public SearchPresenter(Context context, ItemListView view) {
        this.context = context;
        this.view = view;
    }

    public void search(String text) {
        String keyword = null;
        try {
            // The keyword is URL-encoded as UTF-8; if encoding throws, the raw text is sent
            // instead.
            keyword = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            keyword = text;
        }

        String id = AppPreferences.getId(context);
        loading = true;
        AppPreferences.getLocationInfo(context);
        String faultName = MapSettings.currentMapType;
        // Asks for up to 10 results, sending the customer id and the current map type.
        AlarmBySortIdApi.fetchAlarmBySortId(context, id, 10, keyword, faultName, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
                loading = false;
            }

            @Override
            public void onSuccess(List list) {
                view.showItems(list);
                loading = false;
            }
        });
    }

    /**
     * Lets the caller check whether a search is still pending before starting another.
     */
    public boolean isLoading() {
        return loading;
    }
}
