// Stand-in for the Baidu map SDK's MapViewLayoutParams: where a child view (popup) sits on the map view.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

    public enum ELayoutMode {
        mapMode, absoluteMode
    }

    ELayoutMode layoutMode;
    LatLng position;
    Point point;
    int xOffset;
    int yOffset;

    MapViewLayoutParams(int width, int height, ELayoutMode layoutMode, LatLng position, Point point, int xOffset, int yOffset) {
        super(width, height);
        this.layoutMode = layoutMode;
        this.position = position;
        this.point = point;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public LatLng getPosition() {
        return position;
    }

    public static final class Builder {
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        private LatLng position;
        private Point point;
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;
        private int xOffset;
        private int yOffset;

        public Builder layoutMode(ELayoutMode mode) {
            this.layoutMode = mode;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public MapViewLayoutParams build() {
            if (layoutMode == ELayoutMode.mapMode && position == null) {
                throw new IllegalStateException("if it is map mode, you must supply position info; else if it is absolute mode, you must supply the point info");
            }
            return new MapViewLayoutParams(width, height, layoutMode, position, point, xOffset, yOffset);
        }
    }
}
