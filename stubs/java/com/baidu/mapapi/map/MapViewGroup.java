// Part of the Baidu map SDK stand-in: the view behind MapView and TextureMapView. It owns one BaiduMap,
// lays out child views (popups) at their MapViewLayoutParams position, and draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

abstract class MapViewGroup extends ViewGroup {
    private final BaiduMap map;
    private boolean destroyed = false;

    MapViewGroup(Context context) {
        this(context, null);
    }

    MapViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    MapViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BitmapDescriptorFactory.rememberContext(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.onViewDestroyed();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The stand-in draws no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onViewAttached();
    }

    /** Lays the popups out again after the map moved; may be called from any thread. */
    void relayoutChildren() {
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = 0;
            int top = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MapViewLayoutParams) {
                MapViewLayoutParams mlp = (MapViewLayoutParams) lp;
                Point anchor = null;
                if (mlp.layoutMode == MapViewLayoutParams.ELayoutMode.mapMode && mlp.position != null) {
                    anchor = map.getProjection().toScreenLocation(mlp.position);
                } else if (mlp.point != null) {
                    anchor = mlp.point;
                }
                if (anchor != null) {
                    // Bottom centre of the child sits on the anchor, moved by the offsets.
                    left = anchor.x - w / 2 + mlp.xOffset;
                    top = anchor.y - h + mlp.yOffset;
                }
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
