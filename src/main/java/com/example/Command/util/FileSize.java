/*
 * Computes the size of a file, or of a whole directory tree, in bytes and returns it scaled to
 * bytes, KB, MB or GB with two decimals. getFileSize chooses getDirLength or getFileLength, and
 * getDirLength adds up getFileLength over every nested file. The byte total then goes to
 * formatSize. Because blockSize is assigned only when the walk returns, an exception anywhere is
 * logged and the result is 0.
 */
package com.example.Command.util;

import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSize {
    /**
     * Type 1 keeps bytes, type 2 divides by 1024, type 3 by 1024² and type 4 by 1024³; any other
     * type returns 0. Example: 1536 bytes with type 2 gives 1.5, formatted as "1.50" and parsed
     * back to 1.5. Locale.US keeps '.' as the decimal separator, so Double.valueOf can parse the
     * text.
     */
    private static double formatSize(long length, int type) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

        double size = 0L;
        switch (type) {
            case 1:
                size = Double.valueOf(df.format((double) length));
                break;
            case 2:
                size = Double.valueOf(df.format((double) length / 1024));
                break;
            case 3:
                size = Double.valueOf(df.format((double) length / (1024 * 1024)));
                break;
            case 4:
                size = Double.valueOf(df.format((double) length / (1024 * 1024 * 1024)));
                break;
        }
        return size;
    }

    public static double getFileSize(String filePath, int type) {
        long blockSize = 0;
        File file = new File(filePath);
        try {
            if (file.isDirectory()) {
                blockSize = getDirLength(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("获取文件大小", "获取失败!");
        }
        return formatSize(blockSize, type);
    }

    /**
     * 获取指定文件长度
     */
    private static long getFileLength(File file) throws IOException {
        // A missing file is created empty and counts as 0. Opening a stream makes an unreadable
        // file throw IOException, which ends the whole sum in getFileSize.
        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                size = file.length();
            }
        } else {
            file.createNewFile();
            LogUtil.d("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取指定文件夹长度
     */
    private static long getDirLength(File dir) throws IOException {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null when the path cannot be listed, and that counts as 0.
        if (files == null) {
            return size;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + getDirLength(files[i]);
            } else {
                size = size + getFileLength(files[i]);
            }
        }
        return size;
    }
}
