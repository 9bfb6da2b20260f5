// Stand-in for SmartRefreshLayout's RefreshFooter (library not served): the pull-up indicator.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
