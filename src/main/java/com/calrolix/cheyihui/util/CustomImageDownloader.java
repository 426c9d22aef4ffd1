/*
 * Extends Universal Image Loader's downloader so every image connection it creates carries an HTTP
 * Basic Authorization header built from a fixed user name and password.
 */
package com.calrolix.cheyihui.util;

import android.content.Context;
import android.util.Base64;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class CustomImageDownloader extends BaseImageDownloader {

    String tag = "CustomImageDownloader";

    public CustomImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra)
            throws IOException {
        //Basic认证 编码
        String encoded = Base64.encodeToString(
                ("username" + ":" + "password")
                        .getBytes(), Base64.NO_WRAP);

        // The base class still opens and configures the connection; only the header is added here.
        HttpURLConnection conn = super.createConnection(url, extra);

        conn.setRequestProperty("Authorization", "Basic " + encoded);

        return conn;
    }
}
