/*
 * Shows the stops of one multi-day trip, one swipeable page per day with a tab bar of day buttons
 * above it. doInit reads the trip's id, name, days and image from the launching intent, builds the
 * tabs and the pages, then requests the trip detail from the server. Each day's list is filled
 * only when its page is selected. Tapping a tab, swiping a page and checking a radio button all
 * lead into each other, so the selected tab and the shown page stay in step. Tapping a stop that
 * has a data id fetches its coordinates, and the handler then opens route navigation to that
 * point.
 */
package com.dravevel.android.yibin.journey;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.GetReourceData;
import com.dravevel.android.yibin.common.IPagerAdapter;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;
import z.ui.extend.CenterRadioButton;

/**
 * 行程详情
 */
public class Journey_detail_Activity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    /**
     * Number of days, parsed from the intent's "days" extra; it stays 0 if the extra is missing or
     * not a number, which leaves the pager without pages and the tab bar empty.
     */
    private int days = 0;
    private RadioGroup rgDays = null;
    /**
     * Width in pixels given to each day tab; addRadioButtons replaces the default.
     */
    private int width = 150;

    private ViewPager mViewPager;

    private ArrayList<View> views = null;

    private ArrayList<ListView> listViews = null;

    // 暂无数据显示
    private ArrayList<RelativeLayout> relativeLayouts = null;

    // 导航项
    private ArrayList<CenterRadioButton> radioButtons = null;

    // 路线网络数据
    private HashMap<String, Object> listvaluesnet;

    private WindowManager wm;
    private HorizontalScrollView hsv;
    /**
     * One map per day from the server's "journeyDays" list, with the same index as the pages,
     * listViews and radioButtons.
     */
    private ArrayList<HashMap<String, Object>> routes;
    /**
     * Adapter of the day most recently filled by setListValue; onItemClick reads the tapped row
     * from it.
     */
    private RouteDListAdapter adapter;
    private int day;
    /**
     * Day number (1-based) of the previous checked tab, which onCheckedChanged compares with the
     * new one to pick the scroll direction.
     */
    private int preDay = 0;
    /**
     * Overwritten by setListValue with the height computed for the pager.
     */
    int LISTHIGHT = 200;
    int LISTHEIGHT = 110;
    private ImageView ivIcon;

    // 相关数据
    private String id, name, image;

    public Journey_detail_Activity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.detail_journey, true);
        doInit();
    }

    /**
     * 页面初始化相关数据
     */
    private void doInit() {
        // If "days" is absent, parseInt(null) throws, the catch logs it and days keeps 0; id and
        // name are read first, so they are kept either way.
        try {
            id = getIntent().getStringExtra("id");
            name = getIntent().getStringExtra("name");
            days = Integer.parseInt(getIntent().getStringExtra("days"));
            Log.e(days + "");
        } catch (Exception e) {
            Log.e("数值转换异常");
        }

        image = getIntent().getStringExtra("image");

        // Falls back to a fixed title when the intent carries no name.
        setZTitle(!HelpUtils.isnotNull(name) ? "行程规划详情" : name);

        ivIcon = (ImageView) findViewById(R.id.iv_detail_journey);
        SetImage.set2(ivIcon, InitMainApplication.getValbyKey("serverpath") + image, 10);

        // Tabs and pages are built before the request, because the response callback fills
        // listViews and resizes mViewPager.
        initTabOption();

        initPageViews();

        setNetData();
    }

    /**
     * 页面管理
     */
    private void initPageViews() {
        mViewPager = (ViewPager) findViewById(R.id.vp_journey_detail);
        views = new ArrayList<View>();

        listViews = new ArrayList<ListView>();
        relativeLayouts = new ArrayList<RelativeLayout>();

        LayoutInflater inflater = getLayoutInflater();
        // Each day gets one inflated page holding a list and a no-data layout, so the same index
        // in views, listViews and relativeLayouts always refers to the same day.
        for (int i = 0; i < days; i++) {
            View view = inflater.inflate(R.layout.recommend_list, null);
            ListView lv = (ListView) view.findViewById(R.id.recommend_activity_listview);
            lv.setOnItemClickListener(this);
            lv.setFocusable(false);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.recommend_activity_listview_nolist_show_relativelayout);
            views.add(view);
            listViews.add(lv);
            relativeLayouts.add(rl);
        }
        mViewPager.setAdapter(new IPagerAdapter(views));
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new RecommendOnPageChangeListener());
    }

    /**
     * 初始化顶部Tab
     */
    private void initTabOption() {
        hsv = (HorizontalScrollView) findViewById(R.id.scroll_yb_journey_s);
        rgDays = (RadioGroup) findViewById(R.id.rg_detail_journey_days);
        rgDays.setOnCheckedChangeListener(this);

        addRadioButtons();
    }

    /**
     * 添加顶部导航按钮
     */
    private void addRadioButtons() {
        // Tabs are made only when days is neither 0 nor 1, so a one-day trip shows no tab bar.
        if (days != 0) {
            if (days != 1) {
                try {
                    wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                    // Up to three tabs share the screen width and more tabs scroll. On a 1080 px
                    // wide display, 2 days give 540 px per tab and 5 days give 360 px, with three
                    // tabs visible.
                    if (days <= 3) {
                        width = wm.getDefaultDisplay().getWidth() / days;
                    } else {
                        width = wm.getDefaultDisplay().getWidth() / 3;
                    }
                    radioButtons = new ArrayList<CenterRadioButton>();
                    for (int i = 0; i < days; i++) {
                        CenterRadioButton rb = new CenterRadioButton(this);
                        rb.setOnClickListener(new MyOnClickListener(i));
                        rb.setWidth(width);

                        rb.setPadding(20, 20, 20, 20);// 为按钮设置边界，挺好看

                        rb.setText("第" + (i + 1) + "天");
                        rb.setGravity(Gravity.CENTER);
                        rb.setButtonDrawable(android.R.color.transparent);
                        rb.setBackgroundResource(R.drawable.detail_spots_menu_changed);
                        rb.setTextColor(getResources().getColor(i == 0 ? R.color.main : R.color.z_black));
                        // Ids are offset by the same constant that onCheckedChanged uses to find
                        // each button again with findViewById(i + 15132).
                        rb.setId(i + 15132);
                        if (i == 0) {
                            rb.setChecked(true);
                        }

                        radioButtons.add(rb);
                        rgDays.addView(rb);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Fills the list of one day (0-based) from routes. It runs only when that day's
     * "journeyResources" is a JSONArray that converts to a list. It also stores the new adapter in
     * the adapter field and resizes the pager to fit the whole list.
     */
    private void setListValue(int day) {
        if (routes != null) {
            if (routes.get(day).get("journeyResources") instanceof JSONArray) {
                ArrayList<HashMap<String, Object>> routesOfDay = ((ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(routes.get(day).get("journeyResources").toString()));
                if (routesOfDay != null) {
                    adapter = new RouteDListAdapter(Journey_detail_Activity.this, routesOfDay);
                    listViews.get(day).setAdapter(adapter);
                    listViews.get(day).setDividerHeight(10);
                    //ListView高度
                    LISTHIGHT = PhoneUtils.getListViewHeightBasedOnChildren(listViews.get(day)) + routesOfDay.size() * 10;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT);
                    mViewPager.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 设置路线网络数据
     */
    private void setNetData() {
        // When HelpUtils.canDoning() is false, nothing is requested and no loading dialog is
        // shown.
        if (!HelpUtils.canDoning()) {
            return;
        }
        PhoneUtils.getLoading(Journey_detail_Activity.this, 0, null, false).show();
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("id", id);
        // Posts seccode and the trip id; only the success callback is given, and it parses the
        // reply and closes the loading dialog.
        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/lineDetail.do", paramsmap, 1, new CompleteFuncData() {

            @Override
            public void success(String result) {
                Log.e(result);
                listvaluesnet = JSONUtils.getObjfromJson(result);
                if (listvaluesnet != null) {
                    routes = (ArrayList<HashMap<String, Object>>) listvaluesnet.get("journeyDays");
                    // Only day 0 is filled here; the other days are filled by onPageSelected when
                    // their page is shown.
                    if (routes != null && routes.size() != 0) {
                        setListValue(0);
                    } else if (routes == null || routes.size() == 0) {
                        ShowToast.showText("暂无行程详情信息");
                    }
                }
                PhoneUtils.closeLoading();
            }
        }).execute();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        try {
            RadioButton button = (RadioButton) Journey_detail_Activity.this.findViewById(checkedId);
            // Strips the label down to its number, so "第3天" gives day 3.
            String selectStr = button.getText().toString().replace("第", "").replace("天", "");
            if (HelpUtils.isnotNull(selectStr)) {
                day = Integer.parseInt(selectStr);
                // Moving to a higher day scrolls right and anything else scrolls left; preDay
                // starts at 0, so the first check always scrolls right.
                if (preDay < day) {
                    hsv.scrollBy(hsv.getWidth() / 3, 0);
                    Log.e(hsv.getWidth() / 3 + "");
                } else {
                    hsv.scrollBy(-(hsv.getWidth() / 3), 0);
                    Log.e(hsv.getWidth() / 3 + "");
                }
            }
            preDay = day;
            if (days != 0) {
                for (int i = 0; i < days; i++) {
                    RadioButton rbColor = (RadioButton) findViewById(i + 15132);
                    if (checkedId == (i + 15132)) {
                        rbColor.setTextColor(getResources().getColor(R.color.main));
                    } else {
                        rbColor.setTextColor(getResources().getColor(R.color.z_black));
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            HashMap<String, Object> value = adapter.getItem(position);
            if (value != null) {
                String dataid = "0";
                // dataid stays "0" when the row has none, and "0" means the stop is not tappable.
                if (HelpUtils.isnotNull(value.get("dataid"))) {
                    dataid = value.get("dataid").toString();
                }
                // 景区对应的才可以点击进入
                if (!dataid.equals("0")) {
                    PhoneUtils.getLoading(Journey_detail_Activity.this, 0, null).show();
                    // The loading dialog opens here, and the result comes back through handler.
                    GetReourceData.getResourceDetail(dataid, handler);
                }
            }
        }
    }

    /**
     * 监听事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.z_main_btn_top_menu:
                UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
                break;
            default:
                break;
        }
    }

    /**
     * DATA PAGE 管理
     */
    class RecommendOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Checking the button fires onCheckedChanged, which scrolls the tab bar and recolours
            // the tabs.
            radioButtons.get(position).setChecked(true);
            setListValue(position);
        }
    }

    /**
     * 导航点击事件监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 页面数据回调
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10106:
                    try {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        if (map != null && map.size() != 0
                                && HelpUtils.isnotNull(map.get("y")) && HelpUtils.isnotNull(map.get("x"))) {
                            Bundle bundle = new Bundle();
                            // The end point is written as "y,x", y first; if either value is
                            // empty, only a toast is shown.
                            bundle.putString("endPoints", map.get("y") + "," + map.get("x"));
                            PageHelper.startActivity(Journey_detail_Activity.this, new zNaviRouteActivity(), bundle);
                        } else {
                            ShowToast.showText("景区地址信息获取失败，请稍后再试");
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
