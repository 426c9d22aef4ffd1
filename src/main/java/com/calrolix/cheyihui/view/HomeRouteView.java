/*
 * Callbacks that show home data or a route, plus a signal to show a loading state.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

public interface HomeRouteView {
    void showHomeData(HomeData homeData);

    void showRoute(Route route);

    void showLoading();
}
