package com.example.Command.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;

/**
 * 指令资源包(Res.apk，由 ApkUpdater 下载到 getSavePath)的路径和内容。
 * 资源包能加载时，getContext 返回以它的资源和 assets 为准的 Context；否则返回程序自己的 Context。
 */
public class PathUtil {
    private static final String APK_NAME = "Res.apk";
    private static PathUtil instance;

    private Context resContext;
    private String resPackage;

    private PathUtil() {
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /**
     * 资源包的保存目录
     */
    public String getSavePath(Context context) {
        File dir = context.getExternalFilesDir("command");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "command");
        }
        return dir.getAbsolutePath();
    }

    /**
     * 读取指令资源用的 Context：已下载的资源包，没有或加载失败时为 context 自己
     */
    public synchronized Context getContext(Context context) {
        if (resContext != null) {
            return resContext;
        }
        String path = getSavePath(context) + File.separator + APK_NAME;
        File apk = new File(path);
        if (apk.exists() && apk.length() > 0) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info != null && info.applicationInfo != null) {
                    info.applicationInfo.sourceDir = path;
                    info.applicationInfo.publicSourceDir = path;
                    final Resources resources = pm.getResourcesForApplication(info.applicationInfo);
                    if (resources != null) {
                        resPackage = info.packageName;
                        resContext = new ContextWrapper(context.getApplicationContext()) {
                            @Override
                            public Resources getResources() {
                                return resources;
                            }

                            @Override
                            public AssetManager getAssets() {
                                return resources.getAssets();
                            }
                        };
                        return resContext;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }

    /**
     * 按名称取字符串：先查资源包，再查 context 自己的资源，都没有时返回名称本身
     */
    public String getString(Context context, String name) {
        if (!isResourceName(name)) {
            return name;
        }
        Context res = getContext(context);
        if (res != context && resPackage != null) {
            int id = res.getResources().getIdentifier(name, "string", resPackage);
            if (id != 0) {
                return res.getResources().getString(id);
            }
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return name;
    }

    /**
     * 是否可能是资源名：字母或下划线开头，只含字母、数字、下划线
     */
    public static boolean isResourceName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /**
     * apk 文件的版本号(versionCode)，读不到时为空字符串
     */
    public String getApkVersion(Context context, String apkPath) {
        try {
            if (new File(apkPath).exists()) {
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                if (info != null) {
                    return String.valueOf(info.versionCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 丢掉已加载的资源包，下次 getContext 重新加载
     */
    public synchronized void clear() {
        resContext = null;
        resPackage = null;
    }
}
