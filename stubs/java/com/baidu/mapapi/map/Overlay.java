// Stand-in for the Baidu map SDK's Overlay: something kept on a BaiduMap (marker, line, circle) with its extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    volatile BaiduMap map;
    boolean visible = true;
    Bundle extraInfo;

    /** Takes the overlay off its map; later calls do nothing. */
    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }

    /** True once the overlay is no longer on a map (removed or the map was cleared). */
    public boolean isRemoved() {
        return map == null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
