package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;

import java.util.List;

/**
 * Shows pictures and signals the add and upload-finished events.
 */
public interface PictureView {
    void showPictures(List<Picture> list);

    void onAddPicture();

    void onUploadFinished();
}
