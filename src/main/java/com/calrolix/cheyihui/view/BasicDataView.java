package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;

public interface BasicDataView {
    void onBasicDataSaved(BasicData carfix);

    String getCarNumber();

    String getInsuranceTime();

    String getNickName();

    String getEngineNumber();

    String getFrameNumber();

    String getMaintenanceTime();

    /**
     * BasicData is passed through two calls, showBasicData to display it after a load and
     * onBasicDataSaved after a save.
     */
    void showBasicData(BasicData carfix);
}
