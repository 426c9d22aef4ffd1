/*
 * Single callback that hands the screen a list of banners to show.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;

import java.util.List;

// 广告景菜单条

public interface BannerView {

    void showBanners(List<Banner> banners);
}
