/*
 * Callbacks that show one marker, an untyped marker list, a list of JoinIns entries or a message
 * text.
 */
package com.calrolix.cheyihui.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;

import java.util.List;

public interface MarkerView {
    void showMarker(MarkerDataEntity marker);

    void showJoinIns(List<JoinIns> joinIns);

    void showMarkers(List markers);

    void showMessage(String message);
}
