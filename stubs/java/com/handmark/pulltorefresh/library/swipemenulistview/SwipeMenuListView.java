// Replacement for the pull-to-refresh library's SwipeMenuListView: a pull-down refresh list whose
// rows slide left to show a menu of buttons.
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * PullToRefreshListView1 whose rows, swiped to the left, show the buttons the menu creator put in their
 * menu; a tap on a button calls the menu item listener with the row's adapter position.
 */
public class SwipeMenuListView extends PullToRefreshListView1 {

    /** Menu item listener: position in the screen's adapter, the row's menu and the button's index. */
    public interface a {
        void a(int position, com.handmark.pulltorefresh.library.swipemenulistview.a menu, int index);
    }

    /** Swipe listener: a(position) when a row starts to slide, b(position) when the finger lifts. */
    public interface b {
        void a(int position);

        void b(int position);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    private c menuCreator;
    private a menuItemClickListener;
    private b swipeListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState = TOUCH_NONE;
    private SwipeMenuLayout touchView;
    private int touchStartOffset;
    private SwipeMenuLayout openView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(c creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(a listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(b listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpenMenu() {
        if (openView != null) {
            openView.close();
            openView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                touchView = null;
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (child instanceof SwipeMenuLayout) {
                    touchView = (SwipeMenuLayout) child;
                }
                if (openView != null && openView != touchView) {
                    // A touch elsewhere closes the open menu and does nothing more.
                    closeOpenMenu();
                    return true;
                }
                touchStartOffset = touchView != null && touchView.isOpen() ? touchView.getMenuWidth() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE) {
                    if (touchView != null && touchView.getMenuWidth() > 0
                            && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        touchState = TOUCH_X;
                        cancelPull();
                        if (swipeListener != null) {
                            swipeListener.a(touchView.getPosition());
                        }
                        // The list itself must neither scroll nor click for this touch.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_Y;
                    }
                }
                if (touchState == TOUCH_X) {
                    touchView.swipe(touchStartOffset - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_X) {
                    touchState = TOUCH_NONE;
                    touchView.settle();
                    openView = touchView.isOpen() ? touchView : null;
                    if (swipeListener != null) {
                        swipeListener.b(touchView.getPosition());
                    }
                    return true;
                }
                touchState = TOUCH_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps the screen's adapter: each row is put in a SwipeMenuLayout with its own menu. */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnItemClick {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
                layout.close();
            } else {
                View content = adapter.getView(position, null, parent);
                com.handmark.pulltorefresh.library.swipemenulistview.a menu =
                        new com.handmark.pulltorefresh.library.swipemenulistview.a(getContext());
                if (menuCreator != null) {
                    menuCreator.a(menu);
                }
                layout = new SwipeMenuLayout(content, menu, this);
            }
            if (layout == openView) {
                openView = null;
            }
            layout.setPosition(position);
            return layout;
        }

        @Override
        public void onItemClick(SwipeMenuLayout layout, int index) {
            if (menuItemClickListener != null) {
                menuItemClickListener.a(layout.getPosition(), layout.getMenu(), index);
            }
            layout.close();
            if (layout == openView) {
                openView = null;
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
