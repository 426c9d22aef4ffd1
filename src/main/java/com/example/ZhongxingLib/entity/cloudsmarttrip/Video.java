package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 设备录制的视频(GetVideoList 的一项)
 */
public class Video implements Serializable {
    /**
     * 视频 id，删除时上传
     */
    public String Id;
    /**
     * 视频地址
     */
    public String VideoName;
    /**
     * 录制时间(毫秒)，加载更多时作为下一页的起点
     */
    public long Time;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Video{");
        sb.append("Id='").append(Id).append('\'');
        sb.append(", VideoName='").append(VideoName).append('\'');
        sb.append(", Time=").append(Time);
        sb.append('}');
        return sb.toString();
    }
}
