// Stand-in for SmartRefreshLayout's RefreshHeader (library not served): the pull-down indicator.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
