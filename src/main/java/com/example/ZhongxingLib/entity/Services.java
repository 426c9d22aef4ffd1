package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 可选的服务器（getAppUrl 应答 rows 中的一项）：显示名称、地址与前缀（别名）。
 */
public class Services implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 服务器显示名称
     */
    private String describe_en;
    /**
     * 服务器地址，如 http://api.example:8099/
     */
    private String serverURL;
    /**
     * 服务器前缀（应用别名）
     */
    private String serverPrefix;

    public String getDescribe_en() {
        return describe_en;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getServerPrefix() {
        return serverPrefix;
    }
}
