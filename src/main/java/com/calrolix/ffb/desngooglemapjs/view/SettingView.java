package com.calrolix.ffb.desngooglemapjs.view;

import com.example.ZhongxingLib.entity.GpsUserDefence;

/**
 * 网页地图的电子围栏设置(SettingPresenter)。
 */
public interface SettingView {

    /**
     * 显示从服务器读到的围栏
     */
    void showSetting(GpsUserDefence setting);

    /**
     * 围栏已保存，setting是发出去的那份
     */
    void onSettingSaved(GpsUserDefence setting);
}
