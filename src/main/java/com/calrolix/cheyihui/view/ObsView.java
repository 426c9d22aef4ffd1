/*
 * Callbacks that set a maximum index, show one map marker and show an ObsInfo record.
 */
package com.calrolix.cheyihui.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;

public interface ObsView {

    void setMaxIndex(int maxIndex);

    void showMarker(MarkerDataEntity marker);

    void showObsInfo(ObsInfo data);
}
