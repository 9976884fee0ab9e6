/*
 * Reuses TopMenuAdapter for text-only keyword items: the fixed list, or any words given.
 */
package com.dravevel.android.yibin.map;

import android.content.Context;

import com.dravevel.android.yibin.common.TopMenuAdapter;

/**
 * 热门搜索适配器: 服务端没有热门关键字接口, 这里是一组固定的宜宾热门关键字; 每项只有文字, 没有图标.
 */
public class HotSearchAdapter extends TopMenuAdapter {
    private static final String[] HOT = {"蜀南竹海", "李庄古镇", "兴文石海", "翠屏山", "流杯池", "五粮液", "燃面", "酒店"};

    public HotSearchAdapter(Context context) {
        this(HOT, context);
    }

    /** 显示给出的关键字 */
    protected HotSearchAdapter(String[] words, Context context) {
        // A new int array is all zeros, so no item gets an icon.
        super(words, new int[words.length], context);
    }
}
