package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 车辆基本资料：昵称、车牌号、车架号、发动机号、年审(保养)到期、保险到期
 */
public class BasicData implements Serializable {
    /**
     * 昵称(fullName)
     */
    public String nikeName;
    /**
     * 车牌号(platenumber)
     */
    public String carNumber;
    /**
     * 车架号(frameno)
     */
    public String frameNumber;
    /**
     * 发动机号(engineNumber)
     */
    public String engineNumber;
    /**
     * 年审/保养到期时间(annualAuditDate, 上传为 aTime)
     */
    public String maintenanceTime;
    /**
     * 保险到期时间(insuranceDate, 上传为 iTime)
     */
    public String insuranceTime;

    public BasicData(String nikeName, String carNumber, String frameNumber, String engineNumber,
                     String maintenanceTime, String insuranceTime) {
        this.nikeName = nikeName;
        this.carNumber = carNumber;
        this.frameNumber = frameNumber;
        this.engineNumber = engineNumber;
        this.maintenanceTime = maintenanceTime;
        this.insuranceTime = insuranceTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BasicData{");
        sb.append("nikeName='").append(nikeName).append('\'');
        sb.append(", carNumber='").append(carNumber).append('\'');
        sb.append(", frameNumber='").append(frameNumber).append('\'');
        sb.append(", engineNumber='").append(engineNumber).append('\'');
        sb.append(", maintenanceTime='").append(maintenanceTime).append('\'');
        sb.append(", insuranceTime='").append(insuranceTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
