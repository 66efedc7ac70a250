// Stand-in for SmartRefreshLayout 1.1.x RefreshLayout: the layout handed to refresh / load-more callbacks.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
