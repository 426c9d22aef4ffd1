// Replacement for the pull-to-refresh library's LoadingLayoutProxy: hands label changes on to the
// header and/or footer it was made for.
package com.handmark.pulltorefresh.library;

import java.util.HashSet;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Sets the same label on every loading layout it holds.
 */
public class LoadingLayoutProxy implements ILoadingLayout {

    private final HashSet<LoadingLayout> loadingLayouts = new HashSet<LoadingLayout>();

    LoadingLayoutProxy() {
    }

    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            loadingLayouts.add(layout);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setPullLabel(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setRefreshingLabel(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setReleaseLabel(label);
        }
    }
}
