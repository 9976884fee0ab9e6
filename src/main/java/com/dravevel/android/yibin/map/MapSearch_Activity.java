/*
 * Searches resources by keyword and hands the matching map markers back through the static markers
 * field. doInit shows the saved history list, which is one comma-joined string stored in SpFile
 * under "mapSearchHistory", and a grid of hot keywords. Tapping either, or the search button,
 * calls setNetData, which posts the keyword to the resource list endpoint. When rows come back,
 * the keyword is saved to history, each row with both coordinates becomes a MarkerOptions in
 * markers, and the activity finishes. Map_Activity reads that static list in onResume and sets it
 * back to null in onDestroy.
 */
package com.dravevel.android.yibin.map;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.yibin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.MGridView;
import z.ui.extend.MListView;

/**
 * 机能描述：根据关键字搜索资源
 */
public class MapSearch_Activity extends BaseActivity {
    private Button btnClearOrNone;
    private EditText etSearch;
    private MListView mlv;
    private MGridView mgv;
    private HistorySearchAdapter historyAdapter;
    private HotSearchAdapter hotAdapter;
    /**
     * Static so the map screen can read the results after this activity finishes; null means no
     * search result is waiting. Each successful search replaces it with a new list.
     */
    public static ArrayList<MarkerOptions> markers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        doInit();
    }

    /**
     * 初始化
     */
    public void doInit() {
        btnClearOrNone = (Button) findViewById(R.id.btn_mapsearch_clear_or_nosearch);
        etSearch = (EditText) findViewById(R.id.et_mapsearch_title);

        mlv = (MListView) findViewById(R.id.mlv_mapsearch);
        // The list only gets an adapter, and the clear button only becomes clickable, when the
        // stored history string is non-empty; otherwise historyAdapter stays null.
        if (HelpUtils.isnotNull(SpFile.getString("mapSearchHistory"))) {
            mlv.setVisibility(View.VISIBLE);
            historyAdapter = new HistorySearchAdapter(this);
            mlv.setAdapter(historyAdapter);
            btnClearOrNone.setText("清空搜索记录！");
            btnClearOrNone.setClickable(true);
        } else {
            btnClearOrNone.setClickable(false);
            btnClearOrNone.setText("暂无搜索记录！");
        }
        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history entry runs the same search again with the stored keyword.
                setNetData(historyAdapter.getItem(position));
            }
        });

        mgv = (MGridView) findViewById(R.id.gv_hot_search);
        hotAdapter = new HotSearchAdapter(this);
        mgv.setAdapter(hotAdapter);
        mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setNetData(hotAdapter.getItem(position));
            }
        });
    }

    /**
     * 提交网络化请求搜索结果
     *
     * @param keyword 搜索关键字
     */
    private void setNetData(final String keyword) {
        // The request asks for the first page of at most 50 matching rows, with recommend fixed at
        // "0".
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("key", keyword);
        paramsmap.put("recommend", "0");
        paramsmap.put("page", "1");
        paramsmap.put("rows", "50");

        // The loading dialog is closed inside the success callback, whether rows come back, none
        // come back, or parsing throws.
        PhoneUtils.getLoading(this, 0, null, true).show();
        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/resource/resoureList.do",
                paramsmap, 1L, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                    if (!result.equals("2")||!result.equals("3")){
                    try {
                        ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList<HashMap<String, Object>>) JSONUtils
                                .getListfromJsonRows(result);
                        // Only a non-empty reply saves the keyword and closes this screen; an
                        // empty one keeps the user here and shows a toast.
                        if (listvaluesnet != null && listvaluesnet.size() != 0) {
                            PhoneUtils.closeLoading();
                            saveHistory(keyword);
                            markers = new ArrayList<MarkerOptions>();
                            for (int i = 0; i < listvaluesnet.size(); i++) {
                                HashMap<String, Object> item = listvaluesnet.get(i);
                                // -------设置经纬度并且不为空
                                if (HelpUtils.isnotNull(item.get("y"))
                                        && HelpUtils.isnotNull(item.get("x"))) {
                                    LatLng latlng = new LatLng(
                                            Double.parseDouble(item.get("y").toString()),
                                            Double.parseDouble(item.get("x").toString()));
                                    final MarkerOptions marker = new MarkerOptions();
                                    marker.position(latlng);
                                    // The snippet packs address, small logo path and phone, joined
                                    // by commas; Map_Activity.render splits it back by position,
                                    // so this order must stay the same.
                                    marker.snippet(item.get("address").toString() + ","
                                            + item.get("logosmall").toString() + "," + item.get("phone"));
                                    marker.title(item.get("name").toString());
                                    marker.draggable(true);
                                    markers.add(marker);
                                }
                            }
                            // Finishing returns to the map screen, whose onResume draws markers.
                            finish();
                        }else {
                            PhoneUtils.closeLoading();
                            ShowToast.showText("暂未查询到相关资源信息");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PhoneUtils.closeLoading();
                    }
                }
            }
        }).execute();
    }

    /**
     * 按钮监听
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mapsearch_back:
                finish();
                break;
            case R.id.btn_mapsearch:
                String searchStr = etSearch.getText().toString().trim();
                // Input that is blank after trimming sends no request.
                if (HelpUtils.isnotNull(searchStr)) {
                    setNetData(searchStr);
                }
                break;
            case R.id.btn_mapsearch_clear_or_nosearch:
                // Writing an empty string makes the next doInit treat the history as absent.
                SpFile.putString("mapSearchHistory", "");
                btnClearOrNone.setText("暂无搜索记录！");
                mlv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 保存搜索关键字记录,新记录插在最前面
     *
     * @param saveStr 要保存的关键字
     */
    private void saveHistory(String saveStr) {
        String longhistory = SpFile.getString("mapSearchHistory");
        // History is one comma-terminated string, for example "a,b,"; a keyword already in it is
        // not saved again.
        if (!("," + longhistory).contains("," + saveStr + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            // Inserting at index 0 keeps the newest keyword first: history "a,b," plus "c" becomes
            // "c,a,b,".
            sb.insert(0, saveStr + ",");
            SpFile.putString("mapSearchHistory", sb.toString());
        }
    }
}
