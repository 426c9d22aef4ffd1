package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 设备拍摄的图片(GetPictureList 的一项)
 */
public class Picture implements Serializable {
    /**
     * 图片 id，删除时上传
     */
    public String Id;
    /**
     * 图片地址
     */
    public String PicName;
    /**
     * 拍摄时间(毫秒)，上拉加载时作为下一页的起点
     */
    public long Time;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Picture{");
        sb.append("Id='").append(Id).append('\'');
        sb.append(", PicName='").append(PicName).append('\'');
        sb.append(", Time=").append(Time);
        sb.append('}');
        return sb.toString();
    }
}
