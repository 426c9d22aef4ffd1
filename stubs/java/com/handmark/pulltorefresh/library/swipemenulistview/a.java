// Replacement for the swipe-menu list's menu (obfuscated name a, the library's SwipeMenu).
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one row shows when it is swiped to the left.
 */
public class a {

    private final Context context;
    private final List<d> items = new ArrayList<d>();

    public a(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Adds a button. */
    public void a(d item) {
        items.add(item);
    }

    public List<d> getMenuItems() {
        return items;
    }
}
