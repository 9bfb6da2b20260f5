// Stand-in for SmartRefreshLayout's BezierRadarHeader (library not served): a plain header view.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierRadarHeader extends View implements RefreshHeader {
    private boolean enableHorizontalDrag;

    public BezierRadarHeader(Context context) {
        super(context);
    }

    public BezierRadarHeader setEnableHorizontalDrag(boolean enable) {
        enableHorizontalDrag = enable;
        return this;
    }
}
