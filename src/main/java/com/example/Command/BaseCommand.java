/*
 * Base for command sets read from the bundled command.xml asset. The constructor picks a file name
 * per user type. copyCommand puts the asset into an external "test" folder under that name when
 * the file there is missing or smaller than 10 by FileSize mode 2. Before copying, it deletes
 * every file under that folder whose name contains "command". getInputStream opens the asset
 * itself. delAllFile and delFolder walk the directory tree.
 */
package com.example.Command;

import android.content.Context;
import android.content.res.AssetManager;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.util.AppEnvUtils;
import com.example.Command.util.FileSize;
import com.example.Command.util.PathUtil;
import com.example.Command.util.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public abstract class BaseCommand implements Serializable {
    /**
     * The constructor replaces this default: user type 3, for example, gives "command3.xml".
     */
    private String commandFileName = "command.xml";
    private final Context context;
    private boolean isUpdated = false;

    public BaseCommand(Context context) {
        this.context = context;
        commandFileName = "command" + UserManager.getInstance().getUserType(context) + ".xml";
    }

    public abstract void clearCmds();

    public void copyCommand() {
        InputStream is = null;
        FileOutputStream fos = null;
        long timeMillis;
        String path1 = AppEnvUtils.getExternalFilePath(context, "test");
        try {
            File file = new File(path1);
            // 判断文件夹是否存在,如果不存在则创建文件夹
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(path1 + "/" + commandFileName);
            // A size under 10, in FileSize mode 2, counts as an incomplete copy and causes a fresh
            // copy.
            double size = FileSize.getFileSize(path1 + "/" + commandFileName, 2);
            // 判断文件是否存在,如果不存在则移动文件
            if (!file1.exists() || size < 10) {
                //删除存储卡文件
                delAllFile(path1, "command");
                file1.createNewFile();
                AssetManager assets = PathUtil.getInstance().getContext(context).getAssets();
                timeMillis = System.currentTimeMillis();
                is = assets.open("command.xml");
                fos = new FileOutputStream(path1 + "/" + commandFileName);

                byte[] buffer = new byte[1024 * 8];
                int size1 = 0;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((size1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, size1);
                }
                fos.close();
                is.close();
                LogUtil.d("use time:", (System.currentTimeMillis() - timeMillis) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 删除指定文件夹下名称包含 del 的文件及其子文件夹
     *
     * @param path 文件夹完整绝对路径
     * @return 是否处理过子文件夹
     */
    public boolean delAllFile(String path, String del) {
        // Returns false for a missing path or a plain file. Otherwise returns true only if at
        // least one subfolder was found.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                if (tempList[i].contains(del)) {
                    temp.delete();
                }
            }
            if (temp.isDirectory()) {
                // Recurses first and then tries to remove the folder. File.delete fails on a
                // non-empty folder, so folders that still hold files without del in their names
                // remain.
                delAllFile(path + "/" + tempList[i], del);//删除文件夹里面的文件
                delFolder(path + "/" + tempList[i], del);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹
     *
     * @param folderPath 文件夹完整绝对路径
     */
    public void delFolder(String folderPath, String del) {
        // Any exception is printed and the folder is left in place.
        try {
            delAllFile(folderPath, del); //删除完里面所有内容
            String filePath = folderPath.toString();

            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new asset stream on each call, and the caller must close it. Returns null on any
     * failure.
     */
    public InputStream getInputStream() {
        InputStream is = null;
        try {
            is = PathUtil.getInstance().getContext(context).getAssets().open("command.xml");
            return is;
        } catch (IOException e) {
            e.printStackTrace();
            return is;
        } catch (Throwable e) {
            return is;
        }
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }
}
