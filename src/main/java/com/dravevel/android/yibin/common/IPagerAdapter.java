/*
 * Pager adapter over a fixed list of prebuilt views: each page is the view at its position, added
 * on instantiate and removed on destroy, and the view itself serves as the page key.
 */
package com.dravevel.android.yibin.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器: 每页是列表里的一个 View, 按位置加入和移出容器.
 */
public class IPagerAdapter extends PagerAdapter {
    private List<View> views;

    public IPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // The list is held by reference, not copied; after changing it, call notifyDataSetChanged
        // on this adapter.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
