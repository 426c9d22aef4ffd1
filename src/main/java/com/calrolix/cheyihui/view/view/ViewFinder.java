package com.calrolix.cheyihui.view.view;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 带缓存的 findViewById：同一个根视图下按 id 查到的子视图记下来，下次直接返回。
 * 缓存不占用视图的 tag，以弱引用跟随根视图。
 */
public class ViewFinder {

    private static final Map<View, SparseArray<WeakReference<View>>> CACHE = new WeakHashMap<View, SparseArray<WeakReference<View>>>();

    private ViewFinder() {
    }

    /**
     * 在 root 下查找 id 对应的视图，找不到返回 null
     */
    public static View findViewCached(View root, int id) {
        if (root == null) {
            return null;
        }
        SparseArray<WeakReference<View>> views = CACHE.get(root);
        if (views == null) {
            views = new SparseArray<WeakReference<View>>();
            CACHE.put(root, views);
        }
        WeakReference<View> ref = views.get(id);
        View view = ref != null ? ref.get() : null;
        if (view == null) {
            view = root.findViewById(id);
            if (view != null) {
                views.put(id, new WeakReference<View>(view));
            }
        }
        return view;
    }
}
