/*
 * Base plugin activity. onPluginCreate pushes each instance onto ActivityStack and then calls
 * init. openSystemSettings finishes the activity through that same stack. On destroy it destroys
 * every WebView in the content tree, deletes the WebView databases, cookies and cache directory,
 * and deletes the files under the private "webview" directory. It does all this before calling
 * super.onDestroy.
 */
package com.calrolix.ffb.desngooglemapjs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.calrolix.dynamicload.DLBaseActivityPluginAct;
import com.calrolix.ffb.baseacitylib.ActivityStack;

import java.io.File;

public abstract class DLBaseAct extends DLBaseActivityPluginAct {
    public ActivityStack activityHelper;

    /**
     * Depth-first, so a directory's contents are deleted before the directory itself, and an
     * emptied directory can then be removed. The return value counts every deleted entry,
     * directories included.
     */
    private int deleteOldFiles(File sourceLocation, long beforeMillis) {
        int totalCount = 0;

        if (sourceLocation == null) {
            return totalCount;
        }

        if (!sourceLocation.isDirectory()) {
            return totalCount;
        }

        try {
            File[] files = sourceLocation.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    totalCount += deleteOldFiles(file, beforeMillis);
                }
                // A directory's own timestamp is checked after its contents are processed, and its
                // deletion is counted here in the parent's loop.
                if (file.lastModified() < beforeMillis) {
                    if (file.delete()) {
                        totalCount++;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return totalCount;
    }

    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


    @Override
    public void onPluginCreate(Bundle savedInstanceState) {
        activityHelper = ActivityStack.getInstance();
        // Pushing must happen before init, because openSystemSettings relies on this entry to
        // finish the activity.
        activityHelper.pushActivity(this);
        init();
    }


    @Override
    public void openSystemSettings() {
        activityHelper.finishActivity(this);
    }

    private void destroyWebViews(ViewGroup root) {
        if (root != null) {
            int childCount = root.getChildCount();
            // The loop goes backwards, so removing a child does not shift the indices still to be
            // visited.
            for (int i = childCount - 1; i >= 0; i--) {
                View childAt = root.getChildAt(i);
                if (childAt instanceof WebView) {
                    WebView wv = ((WebView) childAt);
                    // Each WebView is detached from its parent before it is destroyed.
                    root.removeView(wv);

                    wv.removeAllViews();
                    wv.destroy();
                } else if (childAt instanceof ViewGroup) {
                    destroyWebViews((ViewGroup) childAt);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        final ViewGroup container = (ViewGroup) getContentRoot();
        destroyWebViews(container);
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        clearCookies(this);
        //noinspection ResultOfMethodCallIgnored
        getCacheDir().delete();

        String path = getDir("webview", Context.MODE_PRIVATE).getAbsolutePath();
        File file = new File(path);
        // Using the current time as the cutoff means every file last modified before now is
        // deleted.
        deleteOldFiles(file, System.currentTimeMillis());
        super.onDestroy();
    }



}
