package com.dravevel.android.yibin.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import z.com.basic.SpFile;

/**
 * 搜索记录适配器: 记录存在 SpFile 的 "mapSearchHistory" 里, 每个关键字后跟一个逗号,
 * 新的在前, 如 "b,a,"; 列表按这个顺序显示.
 */
public class HistorySearchAdapter extends BaseAdapter {
    private Context context;
    private String[] history;

    public HistorySearchAdapter(Context context) {
        this.context = context;
        this.history = SpFile.getString("mapSearchHistory").split(",");
    }

    @Override
    public int getCount() {
        return history.length;
    }

    @Override
    public String getItem(int position) {
        return history[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setPadding(20, 20, 20, 20);
            tv.setTextSize(14);
        }
        tv.setText(history[position]);
        return tv;
    }
}
