package com.example.ZhongxingLib.entity;

/**
 * 版本检查接口(getIsLastAppVersion)返回的最新版本信息，由 AppVersionUtils 保存。字段名即 JSON 键。
 */
public class IsLastAppVersion {

    /** 0 表示当前已是最新版本，其他值表示有新版本 */
    private int isLastest;
    /** 新版本下载地址 */
    private String downloadUrl;
    /** 分享链接 */
    private String shareLink;
    /** 分享二维码图片地址 */
    private String shareQcode;

    public int getIsLastest() {
        return isLastest;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareQcode() {
        return shareQcode;
    }
}
