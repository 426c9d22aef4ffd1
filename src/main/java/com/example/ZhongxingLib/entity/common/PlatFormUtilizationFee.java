package com.example.ZhongxingLib.entity.common;

import java.io.Serializable;

/**
 * 平台使用费套餐：时长（月数）与费用。
 */
public class PlatFormUtilizationFee implements Serializable {
    public String platFormUtilizationFeeId;
    /**
     * 月数，如 "12"
     */
    public String timeKey;
    /**
     * 费用，如 "100"
     */
    public String feeValue;
}
