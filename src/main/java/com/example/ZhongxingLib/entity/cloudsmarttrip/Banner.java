package com.example.ZhongxingLib.entity.cloudsmarttrip;

/**
 * 首页轮播图(GetAppHomeTopList)。字段名即 JSON 键。
 */
public class Banner {

    /** 图片地址 */
    private String imgUrl;
    /** 点击后打开的链接，空表示不可点击 */
    private String contentUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
