// Stand-in for SmartRefreshLayout's SpinnerStyle: written from this app's callers (header and footer move with the content).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
