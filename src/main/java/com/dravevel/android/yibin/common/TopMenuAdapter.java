/*
 * Adapter that shows each title as centred text with its icon drawn above, reusing recycled
 * TextViews. titles sets the item count, so icons needs at least as many entries.
 */
package com.dravevel.android.yibin.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 导航菜单适配器: 每项是一个上图下文字的 TextView, 标题和图标按同一顺序一一对应.
 */
public class TopMenuAdapter extends BaseAdapter {
    private String[] titles;
    private int[] icons;
    private Context context;

    public TopMenuAdapter(String[] titles, int[] icons, Context context) {
        this.titles = titles;
        this.icons = icons;
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is always one this adapter created, so the cast holds; padding,
        // gravity and text size are set only when a view is created.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(5, 15, 5, 15);
            tv.setTextSize(12);
        }
        tv.setText(titles[position]);
        // An icon id of 0 draws no icon, which HotSearchAdapter relies on.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        return tv;
    }
}
