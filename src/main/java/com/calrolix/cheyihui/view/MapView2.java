/*
 * Callbacks that draw and clear map markers, take varargs of lists or tree maps, and report
 * whether the map is ready.
 */
package com.calrolix.cheyihui.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;

import java.util.List;
import java.util.TreeMap;

public interface MapView2 {

    void showMarkers(List<MarkerDataEntity> markers);

    void showLists(List... lists);

    void showMaps(TreeMap... maps);

    void clearMarkers();

    boolean isReady();
}
