package com.dravevel.android.yibin.map;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 热门搜索适配器: 服务端没有热门关键字接口, 这里是一组固定的宜宾热门关键字.
 */
public class HotSearchAdapter extends BaseAdapter {
    private static final String[] HOT = {"蜀南竹海", "李庄古镇", "兴文石海", "翠屏山", "流杯池", "五粮液", "燃面", "酒店"};
    private Context context;
    /** 显示的关键字 */
    protected String[] words = HOT;

    public HotSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return words.length;
    }

    @Override
    public String getItem(int position) {
        return words[position];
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
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 15, 10, 15);
            tv.setTextSize(14);
        }
        tv.setText(words[position]);
        return tv;
    }
}
