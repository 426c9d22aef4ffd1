package com.example.ZhongxingLib.entity.common;

import java.util.Map;

/**
 * 服务单价：GetUnitPrices 返回，键为月数，值为费用，如 {"12":"100","24":"180"}。
 */
public class ServicePrice {
    public Map<String, String> ServicePrice;
}
