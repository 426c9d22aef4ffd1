// Part of the swipe-menu list replacement: one row, its content over the buttons of its swipe menu.
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of SwipeMenuListView: the adapter's view, which slides left to show the menu buttons behind it.
 */
class SwipeMenuLayout extends FrameLayout {

    interface OnItemClick {
        void onItemClick(SwipeMenuLayout layout, int index);
    }

    private final a menu;
    private final LinearLayout menuView;
    private final int menuWidth;
    private View contentView;
    private int position;
    private int offset;

    SwipeMenuLayout(View contentView, a menu, final OnItemClick listener) {
        super(menu.getContext());
        this.menu = menu;
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        menuView = new LinearLayout(menu.getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        List<d> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            d item = items.get(i);
            ImageView button = new ImageView(menu.getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (item.getBackground() != null) {
                button.setBackgroundDrawable(item.getBackground());
            }
            if (item.getIcon() != null) {
                button.setImageDrawable(item.getIcon());
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuLayout.this, index);
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        menuWidth = width;
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT));
        menuView.setVisibility(View.INVISIBLE);
        setContentView(contentView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        close();
    }

    a getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    boolean isOpen() {
        return offset > 0 && offset >= menuWidth;
    }

    /** Slides the content so that `distance` pixels of the menu show (0..menu width). */
    void swipe(int distance) {
        offset = Math.max(0, Math.min(menuWidth, distance));
        contentView.setTranslationX(-offset);
        menuView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /** After the finger lifts: opens when more than half the menu shows, else closes. */
    void settle() {
        if (offset > menuWidth / 2) {
            open();
        } else {
            close();
        }
    }

    void open() {
        swipe(menuWidth);
    }

    void close() {
        swipe(0);
    }

    int getMenuWidth() {
        return menuWidth;
    }
}
