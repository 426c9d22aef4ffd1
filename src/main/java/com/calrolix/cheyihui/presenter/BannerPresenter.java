/*
 * Supplies a banner view with its image list, which lives in the shared AppPreferences.banners
 * list. The constructor resets that list to three fixed image entries and then requests banners
 * from the server. A non-empty response replaces the list and is pushed to the view, while an
 * empty response or a failure leaves the fixed entries in place.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.BannerView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.example.ZhongxingLib.banner.BannerLoader;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;

import java.util.List;

/**
 * Banner
 *
 */
public class BannerPresenter extends BasePresenter {

    private final Context context;
    private final BannerView view;

    public BannerPresenter(Context context, BannerView view) {
        this.context = context;
        this.view = view;
        // Clearing first keeps repeated construction from stacking duplicate entries in the shared
        // list.
        AppPreferences.banners.clear();
        Banner b1 = new Banner();
        b1.setImgUrl("drawable://2130837604");
        Banner b2 = new Banner();
        b2.setImgUrl("drawable://2130837605");
        Banner b3 = new Banner();
        b3.setImgUrl("drawable://2130837606");
        AppPreferences.banners.add(b1);
        AppPreferences.banners.add(b2);
        AppPreferences.banners.add(b3);
        // Runs after seeding, so the list holds entries whether or not the request succeeds.
        loadBanners();
    }

    // 获取广告图
    private void loadBanners() {
        // The language code is fixed here rather than read from preferences.
        String language = "cn";
        BannerLoader.loadBanners(context, language, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {

            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // An empty result is skipped so the seeded entries are not wiped, and the view is
                // told only when the server returns data.
                if (data.size() != 0) {
                    AppPreferences.banners.clear();
                    AppPreferences.banners.addAll(data);
                    view.showBanners(AppPreferences.banners);
                }
            }
        });
    }
}
