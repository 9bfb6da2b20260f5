// Stand-in for SmartRefreshLayout's SpinnerStyle (library not served): how an indicator moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
