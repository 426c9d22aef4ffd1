package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;

import java.util.List;

/**
 * Shows a video list and removes one entry by integer index.
 */
public interface VideoView {
    void showVideos(List<Video> videos);

    void removeVideoAt(int index);
}
