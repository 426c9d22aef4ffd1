package com.calrolix.cheyihui.view.view;

import android.util.SparseArray;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 带缓存的 findViewById：同一个根视图下按 id 查到的子视图记下来，下次直接返回。
 * 缓存不占用视图的 tag，以弱引用跟随根视图。
 */
public class ViewFinder {

    private static final Map<View, SparseArray<View>> CACHE = new WeakHashMap<View, SparseArray<View>>();

    private ViewFinder() {
    }

    /**
     * 在 root 下查找 id 对应的视图，找不到返回 null
     */
    public static View findViewCached(View root, int id) {
        if (root == null) {
            return null;
        }
        SparseArray<View> views = CACHE.get(root);
        if (views == null) {
            views = new SparseArray<View>();
            CACHE.put(root, views);
        }
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }
}
