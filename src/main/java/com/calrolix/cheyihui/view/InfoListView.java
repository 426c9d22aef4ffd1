/*
 * Single callback that receives a typed list of InfoList entries to show.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.InfoList;

import java.util.List;

public interface InfoListView {

    void showInfoList(List<InfoList> infoList);
}
