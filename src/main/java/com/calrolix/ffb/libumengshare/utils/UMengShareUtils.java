package com.calrolix.ffb.libumengshare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享工具。原来经友盟分享 SDK 分享到微信、QQ 等；友盟的分享服务不在本项目中，
 * 这里改用 Android 自带的 ACTION_SEND 选择器，把链接以文字分享给用户选的应用。
 */
public class UMengShareUtils {

    /** 选择器的标题 */
    private static final String CHOOSER_TITLE = "分享到";

    private static UMengShareUtils uMengShareUtils;

    private UMengShareUtils() {
    }

    public static synchronized UMengShareUtils getuMengShareUtils(Context context) {
        if (uMengShareUtils == null) {
            uMengShareUtils = new UMengShareUtils();
        }
        return uMengShareUtils;
    }

    /**
     * 分享网页链接
     *
     * @param context     上下文
     * @param url         网页地址
     * @param title       标题
     * @param thumb       缩略图地址(系统的文字分享不带图片，不使用)
     * @param description 描述
     */
    public void shareWeb(Context context, String url, String title, String thumb, String description) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(description)) {
            text.append(description);
        }
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, CHOOSER_TITLE);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
