// Replacement for the swipe-menu list's menu item (obfuscated name d, the library's SwipeMenuItem).
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, width in pixels and icon.
 */
public class d {

    private final Context context;
    private Drawable background;
    private int width;
    private Drawable icon;

    public d(Context context) {
        this.context = context;
    }

    /** Sets the background. */
    public void a(Drawable background) {
        this.background = background;
    }

    /** Sets the icon from a drawable resource. */
    public void a(int iconRes) {
        this.icon = context.getResources().getDrawable(iconRes);
    }

    /** Sets the width in pixels. */
    public void b(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }
}
