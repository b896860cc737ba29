// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), not the real library; written from the app's calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The header of a refresh layout. The app only names the type, as the first parameter of
 * onHeaderPulling/onHeaderReleasing; the stand-in layout draws no header of its own and passes null.
 */
public interface RefreshHeader {
}
