/*
 * Checks for a new app version, asks the user about it, downloads the APK with a progress dialog
 * and then starts the installer. checkForUpdate reads the download URL from AppInfoUtils and posts
 * message 101 to the handler, which shows the update dialog. Confirming opens the progress dialog,
 * which starts a DownloadThread. That thread writes the file under the app's external files
 * directory, posts message 1 for each buffer and message 2 at end of stream to run installApk. The
 * dialogs are static, so they are shared across instances. The cancel button and the download loop
 * share the cancelled flag, and the thread and the handler share the progress field.
 */
package com.example.ZhongxingLib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.example.ZhongxingLib.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * 版本更新库，方法类
 *
 */
public class AppUpdater {

    public interface UpdateListener {
        void onCheckStarted();

        void onUpdateUnavailable();

        void onUpdateConfirmed();

        void onUpdateDeclined();

        void onPrepareInstall(Context context);
    }

    /**
     * Static, so an update dialog still open from any AppUpdater stops another from showing (see
     * case 101). The dismiss listener and the "later" button reset these to null.
     */
    private static Dialog updateDialog;
    private static Dialog progressDialog;

    private ProgressBar progressBar;
    private UpdateListener listener;
    private Context context;
    private Date lastCheckDate;
    /**
     * Set by the progress dialog's cancel button and read by DownloadThread after each write. It
     * is never reset, so this instance cannot download again after a cancel.
     */
    private boolean cancelled = false;
    private int progress;
    private String downloadDir;
    private String downloadUrl;
    /**
     * Message codes: 1 pushes the current progress into progressBar, 2 starts the install, 101
     * shows the update dialog. Code 1 relies on showProgressDialog having set progressBar first,
     * which holds because the download starts only from there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(progress);
                    break;
                case 2:
                    installApk();
                    break;
                case 101:
                    if (updateDialog == null) {
                        showUpdateDialog();
                    }
            }
        }
    };
    private AlertDialog.Builder dialogBuilder = null;

    public AppUpdater(Context context) {
        this.context = context;

    }

    public void checkForUpdate() {
        // Runs only on the first call or when the hour of day differs from the last check. Last
        // check 10:05: a call at 10:59 is skipped and one at 11:00 runs. A call in the same hour
        // on a later day is skipped too.
        if (lastCheckDate == null
                || lastCheckDate.getHours() != (new Date()).getHours()) {
            lastCheckDate = new Date();
            // A null download URL becomes "", and "" means no update.
            downloadUrl = AppInfoUtils.getAppInfo(context).getDownloadUrl() == null ? ""
                    : AppInfoUtils.getAppInfo(context).getDownloadUrl();

            if (listener != null) {
                listener.onCheckStarted();
            }
            if (!downloadUrl.equals(""))
                handler.sendEmptyMessage(101);
            else {
                if (listener != null) {
                    // With no URL the listener gets onUpdateDeclined first, then
                    // onUpdateUnavailable.
                    listener.onUpdateDeclined();
                    listener.onUpdateUnavailable();
                }
            }

        }
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(R.string.main_gengxin);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.main_shi,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog();
                        if (listener != null) {
                            listener.onUpdateConfirmed();
                        }
                    }
                });
        builder.setNegativeButton(R.string.soft_update_later,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only this button clears updateDialog. After "yes" it stays set until the
                        // progress dialog's dismiss listener runs.
                        updateDialog = null;
                        if (listener != null) {
                            listener.onUpdateDeclined();
                        }
                    }
                });
        updateDialog = builder.create();
        updateDialog.show();
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);
        builder.setCancelable(false);
        View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress,
                null);
        // progressBar must be set here, before startDownload, because handler message 1 writes to
        // it.
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setNegativeButton(R.string.main_fou,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clears updateDialog only when no progress dialog is showing. The dismiss
                        // listener set below clears both dialogs anyway.
                        if (!isProgressShowing()) {
                            updateDialog = null;
                        }
                        cancelled = true;
                    }
                });
        progressDialog = builder.create();
        progressDialog.show();
        progressDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateDialog = null;
                        progressDialog = null;
                    }
                });
        startDownload();
    }

    private void startDownload() {
        new DownloadThread().start();
    }

    private void installApk() {
        if (listener != null) {
            listener.onPrepareInstall(context);
        }
        // Looks for the same directory and file name that DownloadThread wrote. If the file is
        // missing, the listener has already been told onPrepareInstall but no installer starts.
        final File apkFile = new File(downloadDir, "PettorWay2.apk");
        if (apkFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A VIEW intent with the APK MIME type hands the file to the system package
                    // installer, started from a separate thread.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(
                            Uri.parse("file://" + apkFile.toString()),
                            "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            }).start();
        }
    }

    private boolean isProgressShowing() {
        if (progressDialog == null) {
            return false;
        } else {
            return progressDialog.isShowing();
        }
    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                String fileName = "PettorWay2.apk";
                String storageState = Environment.getExternalStorageState();
                // If external storage is not mounted, nothing is downloaded and no install message
                // is sent; the progress dialog is still dismissed below.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    String savePath = context.getExternalFilesDir(null) + "/";
                    // Files go to <external files dir>/download/ under a fixed APK name, so each
                    // download overwrites the previous one.
                    downloadDir = savePath + "download";
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    File apkFile = new File(downloadDir);
                    if (!apkFile.exists()) {
                        apkFile.mkdir();
                    }
                    apkFile = new File(downloadDir, fileName);
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    for (; ; ) {
                        int numread = is.read(buf);
                        count += numread;
                        // Percentage of the reported content length, truncated to an int: 51,200
                        // of 204,800 bytes gives 25.
                        progress = (int) (((float) count / length) * 100);
                        handler.sendEmptyMessage(1);
                        // A read of zero or less means end of stream. That is the only place
                        // message 2 is sent, so a cancelled download never reaches the installer.
                        if (numread <= 0) {
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buf, 0, numread);
                        if (cancelled) {
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Runs after success, cancel, storage missing or an exception. Dismissing fires the
            // dismiss listener, which clears both static dialogs.
            if (isProgressShowing()) {
                progressDialog.dismiss();
            }
        }

        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
