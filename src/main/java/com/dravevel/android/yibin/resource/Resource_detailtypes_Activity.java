/*
 * Shows one resource category as a row of radio buttons above a ViewPager, with one page per entry
 * in the intent's "labels" list. Each page is a ResourceFromTypes fragment given the type, the
 * label's code as "stype", the page id and the region. Buttons and pages are kept in step both
 * ways: a button click moves the pager, a swipe checks the matching button, and the check listener
 * restyles the buttons and scrolls the strip. Button ids are the index plus 15132, which is how
 * the check listener maps ids back to indices. With no labels it shows a toast and finishes.
 */
package com.dravevel.android.yibin.resource;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.Category;

import java.util.ArrayList;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivityFragmentBase;
import z.ui.extend.CenterRadioButton;

public class Resource_detailtypes_Activity extends BaseActivityFragmentBase implements RadioGroup.OnCheckedChangeListener {
    /**
     * Index of the selected page, derived from the checked button id or the selected page.
     */
    private int currIndex = 0;
    private String title="";
    private String type="";
    private String id="";
    private String region="";
    private HorizontalScrollView hsv=null;

    private TextView tvTitle;      // 标题
    private RadioGroup rgTypes=null;                             // 类型容器
    private ViewPager viewPager;                                 // 切屏
    private int preIndex;                                                    // 上一个选中RadioButton的位置

    private ArrayList<CenterRadioButton> radioButtons=null;//全部
    private ArrayList<Category> labels;
    /**
     * Number of labels; stays 0 when labels is null or empty, which makes doInit finish the
     * screen.
     */
    private int typesNum = 0;
    private int margin;                                                    // RadioButton左右间距

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_types_activity);
        type = getIntent().getStringExtra("type");   // 0:美食  1:住宿  2:娱乐  3:购物
        title = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id"); // 页面id
        region = getIntent().getStringExtra("region");    // 区域id
        // The page order, button order and labels order are the same, so index i refers to
        // labels.get(i) everywhere.
        labels = (ArrayList<Category>) getIntent().getSerializableExtra("labels"); // 分类
        if (labels != null && labels.size() != 0) {
            typesNum = labels.size();
        }
        doInit();

    }

    /**
     * doInit of 数据初始化立即加载
     */
    public void doInit() {
        viewPager = (ViewPager) findViewById(R.id.vp_resource_types);
        if (typesNum!=0) {
            // Keeps every page alive, for example 4 labels give a limit of 3; with 1 label the
            // limit of 0 is raised to ViewPager's minimum of 1.
            viewPager.setOffscreenPageLimit(typesNum-1);
            tvTitle=(TextView) findViewById(R.id.tv_resource_types_title);
            setTitle();//标题
            // The buttons are built before the adapter because onPageSelected indexes into
            // radioButtons.
            InitTextView();//分类按钮
            InitViewPager();//切屏效果
        } else {
            ShowToast.showText("暂无分类信息");
            finish();
        }
    }

    private void setTitle() {
        // 获取标题
        String firstName=this.getResources().getString(type.equals("1")?R.string.menu_hotel:type.equals("2")?R.string.menu_play:type.equals("0")?R.string.menu_food:R.string.menu_shopping);
        tvTitle.setText(firstName+"-" + title);
    }

    /**
     * InitViewPager of 切屏页面初始化
     * 设置ViewPager 的适配器并加载对应的多个fragment
     */
    private void InitViewPager() {
        // The constructor attaches the adapter and page listener to viewPager, so creating it is
        // enough to wire the pager.
        TabsAdapter mTabsAdapter = new TabsAdapter(this, viewPager);
        for (int i=0;i< typesNum;i++){
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("stype", labels.get(i).getCode());
            bundle.putString("id", id);
            bundle.putString("region", region);
            mTabsAdapter.addTab(ResourceFromTypes.class,bundle);
        }
    }


    /**
     * InitTextView of 切屏按钮初始化
     */
    private void InitTextView() {
        hsv=(HorizontalScrollView) findViewById(R.id.hsv_resource_types);
        rgTypes = (RadioGroup) findViewById(R.id.rg_resource_types);
        rgTypes.setOnCheckedChangeListener(this);
        addRadioButtons();

    }
    /**
     * 给RadioGroup添加RadioButton
     */
    private void addRadioButtons() {

        try {
            // Fewer buttons get wider side margins: 200 for one, 80 for two, 35 for three or more.
            margin=typesNum==1?200:typesNum==2?80:35;

            radioButtons=new ArrayList<CenterRadioButton>();
            for (int i = 0; i < typesNum; i++) {
                CenterRadioButton rb = new CenterRadioButton(this);
                RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                params_rb.setMargins(margin, 5, margin, 5); // 各个button之间的间距
                rb.setPadding(5,15,5,15);//设置radiobutton内容距离四周的距离
                rb.setGravity(Gravity.CENTER);
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setBackgroundResource(R.drawable.dynamic_radiobutton);
                // The first button starts orange at 14sp and the rest black at 12sp, the same
                // styling onCheckedChanged applies.
                rb.setTextColor(getResources().getColor(i == 0 ? R.color.orange : R.color.z_black));
                rb.setOnClickListener(new MyOnClickListener(i));
                String labelName = labels.get(i).getName();
                String newName = "";
                // Names longer than four characters are split after the third, for example "ABCDE"
                // becomes "ABC" and "DE" on two lines; four or fewer stay on one line.
                if (!"".equals(labelName) && labelName.length() > 4) {
                    newName = labelName.substring(0, 3) + "\n" + labelName.substring(3, labelName.length());
                } else {
                    newName = labelName;
                }
                rb.setText(newName);
                rb.setTextSize(i==0?14:12);
                // The same 15132 offset is subtracted in onCheckedChanged and added again in
                // findViewById to locate each button.
                rb.setId(i + 15132);//修改原有的默认id数字，自己设置
                if (i == 0) {
                    rb.setChecked(true);
                }
                radioButtons.add(rb);
                rgTypes.addView(rb, params_rb);
            }
        }catch (Exception e){
        }

    }

    /**
     * Remembers its button's index; the click animates the pager there, and the resulting
     * onPageSelected checks the button.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * @see RadioGroup.OnCheckedChangeListener#onCheckedChanged(RadioGroup, int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            // For example, if checked id 15134 follows index 0, then currIndex is 2 and a strip
            // 900 px wide scrolls right by 300 px; moving to a lower index scrolls left by the
            // same third.
            currIndex = checkedId - 15132;
            hsv.scrollBy(preIndex<currIndex?hsv.getWidth()/3:-hsv.getWidth()/3,0);
            preIndex=currIndex;

            if (typesNum!= 0) {

                // Every button is restyled so only the checked one shows orange at 14sp.
                for (int i = 0; i < typesNum; i++) {
                    RadioButton rbColor = (RadioButton) findViewById(i + 15132);
                    if (checkedId == i + 15132) {
                        rbColor.setTextColor(getResources().getColor(R.color.orange));
                        rbColor.setTextSize(14);
                    } else {
                        rbColor.setTextColor(getResources().getColor(R.color.z_black));
                        rbColor.setTextSize(12);
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * TabsAdapter of 切换动画
     * 多个fragment 滑动切屏效果
     */
    public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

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
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            // Called after each addition so the pager's page count follows mTabs.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Creates the fragment by class name with its bundle as arguments.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        /**
         * @see ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * @see ViewPager.OnPageChangeListener#onPageSelected(int)
         */
        @Override
        public void onPageSelected(int position) {
            // Checking the button triggers onCheckedChanged, which restyles the buttons and
            // scrolls the strip to follow the swipe.
            radioButtons.get(position).setChecked(true);
            currIndex = position;

        }

        /**
         * @see ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Only the back button is handled; it closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // 页面关闭
            case R.id.btn_resource_types_back:
                finish();
                break;
            default:
                break;
        }

    }
}
