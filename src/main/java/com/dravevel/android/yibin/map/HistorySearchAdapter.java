package com.dravevel.android.yibin.map;

import android.content.Context;

import z.com.basic.SpFile;

/**
 * 搜索记录适配器: 记录存在 SpFile 的 "mapSearchHistory" 里, 每个关键字后跟一个逗号,
 * 新的在前, 如 "b,a,"; 列表按这个顺序显示.
 */
public class HistorySearchAdapter extends HotSearchAdapter {

    public HistorySearchAdapter(Context context) {
        // split drops the trailing empty piece, so "b,a," gives ["b","a"]. An empty stored value
        // gives one blank item.
        super(SpFile.getString("mapSearchHistory").split(","), context);
    }
}
