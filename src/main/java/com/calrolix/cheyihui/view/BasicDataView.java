package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;

public interface BasicDataView {
    void showBasicData(BasicData carfix);

    String getCarType();

    String getBrand();

    String getModel();

    String onAlarmDetail();

    String getVin();

    String getPlate();

    /**
     * BasicData is passed through two calls, showBasicData to display it and saveBasicData to save
     * it.
     */
    void saveBasicData(BasicData carfix);
}
