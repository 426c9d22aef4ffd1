package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;

import java.util.List;

/**
 * Shows pictures and signals the no-pictures and picture-deleted events.
 */
public interface PictureView {
    void showPictures(List<Picture> list);

    void showNoPictures();

    void onPictureDeleted();
}
