package com.calrolix.cheyihui.view.view;

import android.content.Context;

import com.calrolix.cheyihui.util.CustomImageDownloader;
import com.calrolix.cheyihui.util.ImageDecoder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 提供全局共用的 ImageLoader；还没初始化时用项目自己的下载器和解码器初始化
 */
public class ImageLoaderProvider {

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        synchronized (ImageLoaderProvider.class) {
            if (!imageLoader.isInited()) {
                Context appContext = context.getApplicationContext();
                if (appContext == null) {
                    appContext = context;
                }
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                        .imageDownloader(new CustomImageDownloader(appContext))
                        .imageDecoder(new ImageDecoder(false))
                        .build();
                imageLoader.init(config);
            }
        }
        return imageLoader;
    }
}
