package com.example.Command.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestResult;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;

import java.io.File;

/**
 * 下载一个文件到程序外部文件目录下的 subDir 中，创建即开始下载；成功时 onSuccess(Object) 收到保存的路径。
 */
public class FileDownloader {

    /**
     * @param backGround 为 true 时不显示等待框
     * @param subDir     外部文件目录下的子目录，如 "/rec/"
     */
    public FileDownloader(Context context, String url, boolean backGround, String subDir, String fileName,
                          final NetCallback callback) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        String dir = root.getAbsolutePath() + File.separator + subDir;
        new NetRequester(context).download(url, dir, fileName, false, backGround, false, new RequestResult.Callback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess((Object) result);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                callback.onFailure(reason, message);
            }
        });
    }
}
