/*
 * TextView carrying a position and a string value, so one shared click listener can tell which
 * item was tapped.
 */
package com.dravevel.android.yibin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带位置下标和附加值的 TextView, 让一个共用的点击监听知道点的是哪一项.
 */
public class IndexTextView extends TextView {
    /**
     * Stays 0 until set, so views never given an index all read as the first item.
     */
    private int index;
    private String value;

    public IndexTextView(Context context) {
        super(context);
    }

    public IndexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
