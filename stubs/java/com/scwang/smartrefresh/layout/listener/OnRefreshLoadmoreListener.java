// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), not the real library; written from the app's calls.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
