/*
 * Shows one type of resource, taken from the intent parameters, as a paged list with a search box
 * in the list header. doInit shows a loading dialog and calls setDatabypage, which calls
 * setNetData. setNetData posts to resoureList.do; its success callback runs checkRequestData,
 * parses the JSON rows and hands them to setDataForListview. On page 1, setDataForListview builds
 * a new adapter; on later pages it appends to the shared listItem. Either way it advances page and
 * sets IS_LOAD_OVER. Scrolling to the bottom calls onLoadMoreAuto, pull-to-refresh resets page to
 * 1, and searching stores KEY so later pages reuse it.
 */
package com.dravevel.android.yibin.scenic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

public class Scenic_Activity extends BaseActivity implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener {
    /**
     * Key used in onResume to clear the socket count and to mark this as the current activity.
     */
    private String AID = "com.dravevel.android.yibin.resource.Resource_Activity";
    BListView listview = null;
    private static String activityname = "资源页面", params = "";
    private RelativeLayout rl;
    private View headView;
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    Scenic_adapter adapter = null;
    Handler handler = new Handler();
    int mtime = 1000;
    int page = 1;
    int pageSize = 5;
    /**
     * With the value 2, only onLoadMoreAuto fetches; onLoadMore does nothing.
     */
    int GETDATABYCORA = 2;//1手动加载更多,2自动加载更多
    /**
     * Any value other than 1 takes the network path in setDatabypage.
     */
    int GETDATASORD = 2;//1是伪数据else网络数据
    private String type;
    private AutoCompleteTextView etSearch;
    private Button btnSearch;
    /**
     * The current search key; empty means no filter. setNetData sends it whenever it is given an
     * empty key.
     */
    String KEY = "";
    /**
     * onItemClick subtracts this from the clicked list position to get the listItem index, e.g.
     * position 2 becomes row 0.
     */
    int BEGINOFOFFSET = 2;//位移的正确的

    private FrameLayout flToTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.guideinfo_activity);
        params = PhoneUtils.getIntentParams(getIntent());
        // The same string is sent as the request's type and chooses the title.
        type = params;
        doInit();
        @SuppressWarnings("unused") //多局部变量
                ScrollView layout = new ScrollView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity = AID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    private void doInit() {
        // Publishes the header offset in the shared static map so other code can read it.
        InitMainApplication.STATICMAP.put("SCROLL_HOWCOUNT_OFFSET", BEGINOFOFFSET);
        setTitle();
        headView = LayoutInflater.from(this).inflate(R.layout.search, null);
        etSearch = (AutoCompleteTextView) headView.findViewById(R.id.actv_search);
        btnSearch = (Button) headView.findViewById(R.id.btn_resource_search);
        btnSearch.setOnClickListener(this);
        // 设置listview
        listview = (BListView) findViewById(R.id.guideinfo_activity_listview);
        // The search header is added here, before any adapter is set in setDataForListview.
        listview.addHeaderView(headView);
        listview.setHeadView(true);
        listview.setOnRefreshListener(this);
        rl = (RelativeLayout) findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
        flToTop = (FrameLayout) findViewById(R.id.fl_totop);
        // This dialog is closed in the success callback, in checkRequestData or in
        // setDataForListview.
        PhoneUtils.getLoading(this, 0, null, true).show();
        setDatabypage(page);
    }

    public void setDatabypage(int nowpage) {
        if (GETDATASORD != 1) {
            setNetData(nowpage, "");
        }
    }

    protected boolean checkRequestData(String result) {
        // Only the first load, with no adapter yet, is checked; later pages skip straight to
        // parsing.
        if (adapter == null && page == 1) {
            // Result "2" shows the no-network tip; returning false stops the callback before
            // parsing.
            if (result.equals("2")) {
                flToTop.setVisibility(View.GONE);
                rl.setVisibility(View.VISIBLE);
                String tipForNoNetwork = getString(R.string.tip_for_no_network);
                NodataListClickfun nodataListClickfun = new NodataListClickfun(rl, tipForNoNetwork, new NodataListClickfuninterface() {
                    // A tap opens the settings and swaps in the no-data tip, whose own tap
                    // refreshes the list.
                    public void returnclick() {
                        HelpUtils.skipToSetting(Scenic_Activity.this);
                        rl.setVisibility(View.VISIBLE);
                        String tipForNoData = getString(R.string.tip_for_no_data);
                        NodataListClickfun nodataListClickfun = new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
                            public void returnclick() {
                                onRefresh();
                            }
                        });
                        PhoneUtils.closeLoading();
                    }
                });
                PhoneUtils.closeLoading();
                return false;
            } else if (result.equals("3")) {
                flToTop.setVisibility(View.GONE);
                rl.setVisibility(View.VISIBLE);
                // The tip depends on whether a search key is active.
                String tipForNoData = KEY.equals("") ? getString(R.string.tip_for_no_data) : getString(R.string.tip_for_search_no_data);
                NodataListClickfun nodataListClickfun = new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
                    public void returnclick() {
                        onRefresh();
                    }
                });
                PhoneUtils.closeLoading();
                return false;
            }
        }
        return true;
    }

    public void setNetData(int nowpage, String searchKey) {
        if (HelpUtils.canDoning()) {

            //Params
            Map<String, String> params = new HashMap<>();
            params.put("seccode", InitMainApplication.getValbyKey("seccode"));
            params.put("key", searchKey);
            // An empty argument means paging continues with the stored search key.
            if (searchKey.equals("")) params.put("key", KEY);
            params.put("type", type);
            params.put("recommend", "0");
            // Page and rows pick the batch, e.g. page 3 with rows 5 asks for rows 11 to 15.
            params.put("page", nowpage + "");
            params.put("rows", pageSize + "");

            new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/resource/resoureList.do", params, 10L, new CompleteFuncData() {
                public void success(String result) {
                    Log.e(result);
                    PhoneUtils.closeLoading();
                    if (!checkRequestData(result)) {
                        return;
                    }
                    ArrayList<HashMap<String, Object>> listvaluesnet;
                    try {
                        // If parsing fails, the trace is printed and the list is left as it was.
                        listvaluesnet = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonRows(result);
                        setDataForListview(listvaluesnet);
                        // A search that returns nothing clears the key and the box, so the next
                        // request is unfiltered.
                        if ((listvaluesnet == null || listvaluesnet.size() == 0) && !KEY.equals("")) {

                            KEY = "";
                            etSearch.setText("");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        }
    }

    /**
     * True once a batch comes back shorter than pageSize; passed to the list view to stop further
     * loading.
     */
    boolean IS_LOAD_OVER = false;

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (!InitMainApplication.gethaveNet(this)) {
            ShowToast.showText("网络错误,无法查看详细信息");
            return;
        }
        if (adapter != null) {
            Bundle bundle = new Bundle();
            // The clicked row's id, voice path and pictures go to the detail screen; the pictures
            // travel through the temporary map, not the bundle.
            HashMap<String, Object> map = listItem.get(arg2 - BEGINOFOFFSET);
            String navUrl = map.get("id") + "";
            String picsall = map.get("pics") + "";
            bundle.putSerializable("params", navUrl);
            bundle.putString("voiceUrl", map.get("path").toString());//语音

            InitMainApplication.setTmpMap("yb_picsdata", picsall);
            InitMainApplication.setTmpMap("yb_picsdatadefault", !HelpUtils.isnotNull((String) map.get("logosmall")) ? "" : map.get("logosmall") + "");
            PageHelper.startActivity(this, new Scenic_detail_have_voice_Activity(), bundle);
        }
    }

    public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
        IS_LOAD_OVER = false;
        // A short batch ends paging, e.g. 3 rows with pageSize 5.
        if (listItemData.size() == 0 || listItemData.size() < pageSize) {
            IS_LOAD_OVER = true;
        }
        // 数据(增量)
        if (listItemData.size() == 0 && page == 1) {
            flToTop.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            String tipForNoData = KEY.equals("") ? getString(R.string.tip_for_no_data) : getString(R.string.tip_for_search_no_data);
            NodataListClickfun nodataListClickfun = new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
                public void returnclick() {
                    onRefresh();
                }
            });
            KEY = "";
            etSearch.setText("");
        } else {
            flToTop.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            // On a refresh or a new search, the old adapter is emptied and dropped so the new rows
            // replace the old ones.
            if (adapter != null && page == 1) {
                adapter.emptyItem();// 情况数据
                adapter = null;// 强制刷新ListView(UI)
            }

            // 创建(第一个和有新数据更新)　/　更新(有新数据更新)
            if (adapter == null && page == 1) {
                // The adapter shares this list, so rows added later with addAll show after
                // notifyDataSetChanged.
                listItem = listItemData;
                adapter = new Scenic_adapter(this, listItem);
                listview.setAdapter(adapter);
                // page now names the next batch to fetch, e.g. 2 after the first load.
                page++;
            } else {
                if (listItemData.size() > 0) {
                    listItem.addAll(listItemData);
                    // The adapter set on the ListView shares listItem, so it is told of the
                    // appended rows.
                    adapter.notifyDataSetChanged();
                }
                page++;
            }
        }
        PhoneUtils.closeLoading();
        listview.onRefreshComplete();
        // Tells the list view whether more pages can follow.
        listview.onLoadMoreComplete(IS_LOAD_OVER);

    }

    public void onRefresh() {
        // A refresh always starts again at page 1, which makes setDataForListview rebuild the
        // adapter.
        page = 1;
        if (GETDATASORD == 1) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    setDatabypage(page);
                    listview.onRefreshComplete();
                }
            }, mtime);
        } else {
            setDatabypage(page);
        }

    }

    public void onLoadMore() {
        // With GETDATABYCORA at 2 this branch is skipped, so manual load-more does nothing.
        if (GETDATABYCORA == 1) {
            if (GETDATASORD == 1) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        setDatabypage(page);
                        listview.onLoadMoreComplete(IS_LOAD_OVER);
                    }
                }, mtime);
            } else {
                setDatabypage(page);
                listview.onLoadMoreComplete(IS_LOAD_OVER);
            }
        }

    }

    public void onLoadMoreAuto(AbsListView loadmorelistview) {
        if (GETDATABYCORA == 2) {
            int itemsLastIndex = loadmorelistview.getLastVisiblePosition();//最后可见
            int ds = adapter.getCount();
            // Rows plus header and footer slots, e.g. 5 rows with the header give 7, so loading
            // starts when position 7 is the last visible one.
            int totalItemCount = (listview.isHeadView()) ? (ds + 2) : (ds + 1);
            boolean lastItem = itemsLastIndex == totalItemCount;

            // 判断滚动到底部
            if (lastItem) {
                // Shows the list view's loading state before the fetch; setDataForListview ends
                // it.
                listview.setonautoLoadMoreLoading();//加载中...
                if (GETDATASORD == 1) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            setDatabypage(page);
                            listview.onLoadMoreComplete(IS_LOAD_OVER);
                        }
                    }, mtime);
                } else {
                    setDatabypage(page);
                }
            }
        }

    }

    public void setRefresh(TextView tvDate) {
        // Shows the current time in the short format as the last refresh time.
        tvDate.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
    }

    public void onsetPics(int tagposition, int itmeposition) {

    }

    private void setTitle() {
        // scenery, hotel, shopping and dining each get their own title; any other type gets the
        // menu_play title.
        int type_resource = type.equals("scenery") ? R.string.menu_point : type.equals("hotel") ? R.string.menu_hotel : type.equals("shopping") ? R.string.menu_shopping : type.equals("dining") ? R.string.menu_food : R.string.menu_play;
        setZTitle(type_resource);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guideinfo_totop:
                // Position 0 is the first entry, above the rows.
                listview.setSelection(0);
                break;
            case R.id.btn_resource_search:
                String searchKey = etSearch.getText().toString();
                if (!searchKey.equals("")) {
                    // A lone "%" is refused with a toast and sends no request.
                    if (searchKey.equals("%")) {
                        ShowToast.showText("请输入合法的搜索关键字");
                        return;
                    }
                    // A search starts at page 1 so its results replace the current list.
                    page = 1;
                    PhoneUtils.getLoading(this, 0, null, true).show();
                    KEY = searchKey;
                    setNetData(1, searchKey);
                } else {
                    // An empty box only clears the key; nothing is reloaded until the next
                    // refresh.
                    KEY = "";
                }
                break;
            case R.id.z_main_btn_top_menu:
                UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
                break;
            default:
                break;
        }

    }
}
