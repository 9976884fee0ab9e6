/*
 * Lists the trip search results that Journey_Activity keeps in its static searchList. Tapping a
 * result opens Journey_detail_Activity with that trip's fields. No request is made here.
 */
package com.dravevel.android.yibin.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.HashMap;

import z.com.basic.PageHelper;
import z.com.systemutils.BaseActivity;

/**
 * 行程字搜索列表显示
 *
 */
public class SearchJourneyList extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView blvList;
    private SearchJourneyAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.recommend_for_list);
        doInit();
    }

    /**
     * 页面初始化相关数据
     */
    public void doInit() {
        //自定义标题
        setZTitle("行程搜索");
        blvList = (ListView) findViewById(R.id.recommend_activity_for_listview);
        // 10 px top padding, and the 10 px dividers set below, space the rows.
        blvList.setPadding(0, 10, 0, 0);
        blvList.setOnItemClickListener(this);
        blvList.setDividerHeight(10);
        // The adapter is set only when results exist; otherwise adapter stays null and onItemClick
        // ignores taps.
        if (Journey_Activity.searchList != null && Journey_Activity.searchList.size() != 0) {
            adapter = new SearchJourneyAdapter(this, Journey_Activity.searchList);
            blvList.setAdapter(adapter);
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
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each field is passed on as a String, and a missing id, name or days throws here; a
        // missing image goes as "null". The detail screen parses days back to a number.
        if (adapter != null) {
            HashMap<String, Object> map = adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", map.get("id").toString());
            bundle.putString("name", map.get("name").toString());
            bundle.putString("days", map.get("days").toString());
            bundle.putString("image", String.valueOf(map.get("image")));
            PageHelper.startActivity(this, new Journey_detail_Activity(), bundle);
        }
    }
}
