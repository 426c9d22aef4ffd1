package com.example.Command.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.PreferenceStore;
import com.example.Command.R;
import com.example.Command.CommandActivity;
import com.example.Command.net.api.ConfigNetwork;
import com.example.Command.util.FileSize;
import com.example.Command.util.PathUtil;
import com.example.Command.view.CheckListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

public class ApkUpdater extends BasePresenter {

    private final CheckListener view;
    private final Context context;
    private String savePath;
    private CommandActivity activity;
    private ProgressDialog progressDialog;
    private String apkUrl;
    private String apkFileName = "Res.apk";
    private String apkNameKey = "apkFullName";
    private PreferenceStore versionStore;


    public ApkUpdater(CheckListener view, Context context) {
        this.view = view;
        this.context = context;
        activity = (CommandActivity) context;
        savePath = PathUtil.getInstance().getSavePath(context);
        versionStore = PreferenceStore.getInstance(context);

        checkLocalApk(false, apkFileName);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                view.onCheckedChanged(true);
            }
        }
    };

    private String fileNameOf(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private int parseVersion(String fileName) {
        String temp = Pattern.compile("[^0-9]")
                .matcher(fileName)
                .replaceAll("")
                .trim();
        int version;
        try {
            version = Integer.parseInt(TextUtils.isEmpty(temp) ? "-1" : temp);
        } catch (NumberFormatException e) {
            version = -1;
        }
        return version;
    }

    private void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    // 下载APK
    public File downloadApk(final String url) {
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        final File apkFile = new File(savePath + "/" + apkFileName);
        final File tmpFile = new File(savePath + "/" + apkFileName + ".tmp");
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(tmpFile);
            int count = 0;
            byte[] buffer = new byte[1024];
            conn.connect();
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            //断开连接
            conn.disconnect();

            fos.close();
            is.close();
            if (!tmpFile.renameTo(apkFile)) {
                throw new IOException("rename failed");
            }

            Message message = new Message();
            message.what = 100;
            handler.sendMessage(message); //发送消息

            String name = fileNameOf(url);
            versionStore.putString(apkNameKey, name);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) conn.disconnect();
            if (tmpFile.exists()) tmpFile.delete();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        return apkFile;
    }


    public void checkUpdate() {
        //检查指挥机软件更新
        if (TextUtils.isEmpty(apkUrl)) {
            ConfigNetwork.loadApkUrl(context, new DataCallback.Adapter() {
                @Override
                public void onFailure(NetworkReasonEnums reason, String message) {
                }

                @Override
                public void onSuccess(final List list) {
                    final String apkUrl = (String) list.get(0);
                    if (!TextUtils.isEmpty(apkUrl)) {
                        //已下载的APK文件名
                        final String storedApkName = versionStore.getString(apkNameKey);
                        final String latestApkName = fileNameOf(apkUrl);

                        String curVersion = PathUtil.getInstance().getApkVersion(context,
                                savePath + "/" + apkFileName);
                        if ((TextUtils.isEmpty(curVersion) || (int) Double.parseDouble(curVersion) <= parseVersion(latestApkName))
                                && (TextUtils.isEmpty(storedApkName) || !storedApkName.equals(latestApkName))) {
                            if (apkUrl.equals("init")) {
                                checkLocalApk(true, apkUrl);
                            } else {
                                progressDialog = ProgressDialog.show(context, "", context.getString(R.string.str_update_command));
                                progressDialog.setCancelable(true);

                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadApk((String) list.get(0));
                                    }
                                });
                                thread.start();
                            }
                        }
                    }
                }
            });
        }
    }


    public void checkLocalApk(boolean self, String apkUrl) {
        try {
            String path = PathUtil.getInstance().getSavePath(context);
            File desFilePath = new File(path);
            if (!desFilePath.exists()) desFilePath.mkdirs();
            File desFile = new File(path + "/" + apkFileName);
            double apkFileSize = FileSize.getFileSize(path + "/" + apkFileName, 2);
            String storedApkName = versionStore.getString(apkNameKey);

            if (desFile.exists() && !(apkFileSize < 10) && !TextUtils.isEmpty(storedApkName) && !self) {
                view.onCheckedChanged(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!self) checkUpdate();
        }
    }
}
