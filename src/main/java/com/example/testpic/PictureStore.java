package com.example.testpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已选图片（静态，选择界面、预览界面与表单共用）：原图路径、已读入的缩略图，以及读到第几张。
 * paths 与 picturePaths、bitmaps 与 pictures 是同一个列表的两个名字。
 */
public class PictureStore {
    /**
     * 最多可选的图片数
     */
    public static int max = 1;
    /**
     * paths 中已读入 bitmaps 的张数
     */
    public static int currentIndex = 0;
    public static final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> picturePaths = paths;
    public static final List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
    public static final List<Bitmap> pictures = bitmaps;

    /**
     * 读入一张图片，长边缩到不超过 1000 像素。
     */
    public static Bitmap loadBitmap(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        return bitmap;
    }

    /**
     * 去掉第 index 张图片。
     */
    public static synchronized void remove(int index) {
        if (index >= 0 && index < bitmaps.size()) {
            bitmaps.remove(index);
        }
        if (index >= 0 && index < paths.size()) {
            paths.remove(index);
            if (index < currentIndex) {
                currentIndex--;
            }
        }
    }

    public static synchronized void clear() {
        paths.clear();
        bitmaps.clear();
        currentIndex = 0;
    }
}
