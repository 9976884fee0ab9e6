/*
 * Shows a resource category screen with three swipeable fragment pages and a sliding indicator bar
 * under three tab titles. The category code from the launching intent picks the screen title and
 * is passed to every page in its arguments. doInit wires the title views, then measures the bar,
 * then builds the pager adapter. The adapter fixes its step width when it is built, so the bar
 * must be measured first. Selecting a page, by swiping or by tapping a title, slides the bar from
 * the old tab's position to the new one's.
 */
package com.dravevel.android.yibin.resource;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;

import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.PhoneUtils;

public class Resource_Activity extends BaseActivityFragmentBase {
    /**
     * Static, so it is shared by every instance and overwritten on each onCreate; type keeps the
     * per-screen copy used afterwards.
     */
    private static String params = "";
    /**
     * viewPage切换
     */
    private ViewPager viewPager;
    /**
     * 动画图片
     */
    private ImageView imageView;

    /**
     * 动画图片偏移量
     */
    private int offset = 0;
    /**
     * 当前页卡编号
     */
    private int currIndex = 0;
    /**
     * 动画图片宽度
     */
    private int bmpW;
    /**
     * 布局
     */
    private LayoutInflater inflater;

    /**
     * Tab count used to split the screen width, so it must match the three pages added in
     * InitViewPager.
     */
    private int ALLTITLESCOUNT = 3;

    private int image_bar = R.drawable.ax120;

    private String title = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.resource_activity);
        params= PhoneUtils.getIntentParams(getIntent());
        type = params;


        doInit();
    }

    public void doInit() {

        setTitle();
        viewPager = (ViewPager) findViewById(R.id.vp_for_resource);
        // With three pages, a limit of 2 keeps every page alive, so switching tabs does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(2);

        InitTextView();
        // Must run before InitViewPager, because TabsAdapter reads offset and bmpW in its field
        // initializers; with the order swapped the step width would be 0 and the bar would not
        // move.
        InitImageView();
        InitViewPager();
    }

    private void setTitle() {


        // Codes map as "1" to hotel, "2" to play and "0" to food; any other code falls back to
        // shopping.
        title = getResources().getString(type.equals("1") ? R.string.menu_hotel
                : (type.equals("2") ? R.string.menu_play : type.equals("0") ? R.string.menu_food : R.string.menu_shopping));
        setZTitle(title);
    }

    /**
     * TabsAdapter是针对下面滑动而定义的类
     */
    public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        /**
         * Step between tabs, fixed when the adapter is created. With a 1080 px screen and a 120 px
         * bar, offset is (360 - 120) / 3 = 80, so one is 80 * 3 + 120 = 360, about one tab's
         * width.
         */
        int one = offset * 3 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 3;


        final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }

        public TabsAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mViewPager = pager;
            // Registers itself as both adapter and page listener, so constructing it is enough to
            // wire the pager.
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Builds a new fragment from the stored class name and arguments; FragmentPagerAdapter
            // asks for one only when none exists yet for that position.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

            // Moves from the previous tab's x to the new one's, e.g. from 0 to 720 when jumping
            // from tab 0 to tab 2 with one = 360. currIndex must be read here, before the next
            // line updates it.
            TranslateAnimation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            // Keeps the bar at its end point after the animation, since the view itself is never
            // moved.
            animation.setFillAfter(true);
            animation.setDuration(600);
            imageView.startAnimation(animation);


        }

    }

    private void InitViewPager() {

        // Tabs are added in title order, matching the indexes 0, 1 and 2 given to the title
        // listeners.
        TabsAdapter mTabsAdapter = new TabsAdapter(this, viewPager);
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", type);
        mTabsAdapter.addTab(ResourceFromAll.class, bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", type);
        mTabsAdapter.addTab(ResourceFromScenic.class, bundle2);
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", type);
        mTabsAdapter.addTab(ResourceFromTown.class, bundle3);
    }

    /**
     * 初始化头标
     */
    private void InitTextView() {
        TextView t1 = (TextView) findViewById(R.id.tv_from_all);
        t1.setOnClickListener(new MyOnClickListener(0));
        TextView t2 = (TextView) findViewById(R.id.tv_from_scenic);
        t2.setOnClickListener(new MyOnClickListener(1));
        TextView t3 = (TextView) findViewById(R.id.tv_from_town);
        t3.setOnClickListener(new MyOnClickListener(2));

    }

    /**
     * 初始化动画
     */

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.iv_resource_bar);
        imageView.setImageResource(image_bar);
        bmpW = BitmapFactory.decodeResource(getResources(), image_bar).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = (screenW / ALLTITLESCOUNT - bmpW) / ALLTITLESCOUNT;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 头标点击监听
     */

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Smooth-scrolls to the tapped tab; the pager then calls onPageSelected, which moves
            // the bar.
            viewPager.setCurrentItem(index, true);
        }
    }

    public void onClick(View v) {
        // Only the top menu button is handled, showing the popup anchored to it; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.z_main_btn_top_menu:
                UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
                break;

            default:
                break;
        }
    }

}
