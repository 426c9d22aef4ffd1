// Replacement for the pull-to-refresh library's ILoadingLayout: the texts of a pull header or footer.
package com.handmark.pulltorefresh.library;

/**
 * The labels one loading layout (the pull-down header or the pull-up footer) shows.
 */
public interface ILoadingLayout {

    /** Small text under the main label, e.g. when the list was last updated. */
    void setLastUpdatedLabel(CharSequence label);

    /** Shown while pulling, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown while the refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Shown once the pull is far enough that letting go refreshes. */
    void setReleaseLabel(CharSequence releaseLabel);
}
