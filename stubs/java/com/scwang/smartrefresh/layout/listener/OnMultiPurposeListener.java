// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), not the real library; written from the app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Follows the header while it is pulled down and while it goes back.
 */
public interface OnMultiPurposeListener {

    /**
     * @param percent      offset / headerHeight
     * @param offset       how far the content is pulled down, in px
     * @param headerHeight the offset at which a release starts a refresh
     * @param extendHeight how far beyond headerHeight the header can be pulled
     */
    void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);

    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);
}
