/*
 * LinearLayout carrying an int position, set by the code that builds the rows and read back by a
 * shared click listener.
 */
package com.dravevel.android.yibin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带位置下标的 LinearLayout, 让一个共用的点击监听知道点的是哪一行.
 */
public class IndexLinearLayout extends LinearLayout {
    /**
     * Stays 0 until setIndex is called.
     */
    private int index;

    public IndexLinearLayout(Context context) {
        super(context);
    }

    public IndexLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
