// Stand-in for the Baidu navigation SDK's BaiduNaviManager: init succeeds when given a storage folder, and
// launchNavigator keeps the route it was given (readable through getLastRoute) and answers "jump to navigator"
// on the main thread; no route is computed and nothing is drawn or spoken.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static volatile boolean naviInited = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<BNRoutePlanNode> lastRoute = Collections.emptyList();

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return naviInited;
    }

    /**
     * Reports start, then auth status 0 and success; without a storage root (sdcardRootPath null) it
     * reports failure and stays uninitialised.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     BNOuterTTSPlayerCallback ttsCallback) {
        if (listener != null) {
            listener.initStart();
        }
        if (sdcardRootPath == null || appFolderName == null) {
            if (listener != null) {
                listener.initFailed();
            }
            return;
        }
        naviInited = true;
        if (listener != null) {
            listener.onAuthResult(0, "");
            listener.initSuccess();
        }
    }

    /**
     * Needs an initialised manager and at least a start and an end node; returns false otherwise.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   final RoutePlanListener listener) {
        if (!naviInited || nodes == null || nodes.size() < 2) {
            return false;
        }
        final boolean valid = !nodes.contains(null);
        if (valid) {
            lastRoute = Collections.unmodifiableList(new ArrayList<BNRoutePlanNode>(nodes));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return true;
    }

    /** The nodes of the last route handed to launchNavigator, start first. */
    public List<BNRoutePlanNode> getLastRoute() {
        return lastRoute;
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
