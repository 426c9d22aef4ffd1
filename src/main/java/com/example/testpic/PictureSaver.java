package com.example.testpic;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把选好的图片存成 JPEG 文件，供上传：directory + 文件名 + ".JPEG"。
 */
public class PictureSaver {
    /**
     * 保存目录，以 "/" 结尾。init 之前为临时目录下的 testpic。
     */
    public static String directory = new File(System.getProperty("java.io.tmpdir"), "testpic").getPath() + "/";

    /**
     * 把保存目录设为应用文件目录下的 testpic。
     */
    public static void init(Context context) {
        File dir = context.getExternalFilesDir("testpic");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "testpic");
        }
        directory = dir.getPath() + "/";
    }

    public static File saveBitmap(Bitmap bitmap, String name) throws IOException {
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File file = new File(dir, name + ".JPEG");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
