/*
 * Shows a paged news list for one category at a time, with a header row that holds a category
 * picker. Loading takes two posts: getNewsForType fetches up to 30 categories and makes the first
 * one's code the channel. setNetData then fetches one page of articles for that channel and hands
 * the rows to setDataForListview, which builds or extends the adapter and advances page. Picking
 * another category through changeHandler, pulling to refresh, and scrolling to the bottom all
 * re-enter setNetData. They share the adapter, page, channel and IS_LOAD_OVER fields, and an
 * adapter that is null while page is 1 marks a first load.
 */
package com.dravevel.android.yibin.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.article.Article_Activity_adapter;
import com.dravevel.android.yibin.article.Article_Activity_detail;
import com.dravevel.android.yibin.common.ShowPopUpWindow;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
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
import z.ui.extend.zTextTextBtn;

public class News_Activity extends BaseActivity implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener {
    private static String activityname = "宜宾资讯";
    private static String params = "";
    private String AID = "com.dravevel.android.yibin.news.News_Activity";
    BListView listview = null;
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    Article_Activity_adapter adapter = null;
    Handler handler = new Handler();
    /**
     * Delay in milliseconds before fetching, used only when GETDATASORD is 1.
     */
    int mtime = 3000;
    /**
     * Next page to request; refresh and category change reset it to 1, and it rises by one after
     * each page reaches setDataForListview.
     */
    int page = 1;
    /**
     * Rows per page; a reply shorter than this marks the end of the list.
     */
    int pageSize = 10;

    //加载更多方式:1手动加载 2滚动到底部自动加载
    int GETDATABYCORA = 2;
    //设置是否延迟读取数据:1延迟 2不延迟
    int GETDATASORD = 2;

    /**
     * Category code sent with article requests; it is set from the first type, then from the type
     * the user picks.
     */
    String channel = "";
    //滚动初始偏移量
    int BEGINOFOFFSET = 2;
    String KEY = "";
    private RelativeLayout rl;

    /**
     * Set when the last reply had fewer than pageSize rows; passed to onLoadMoreComplete so the
     * list stops asking for more.
     */
    boolean IS_LOAD_OVER = false;
    private FrameLayout flToTop;
    private zTextTextBtn ttbNewsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.guideinfo_activity);
        params = PhoneUtils.getIntentParams(getIntent());
        doInit();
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

    //初始化
    private void doInit() {
        //滚动偏移量
        InitMainApplication.STATICMAP.put("SCROLL_HOWCOUNT_OFFSET", BEGINOFOFFSET);
        setZTitle("宜宾资讯");

        listview = (BListView) findViewById(R.id.guideinfo_activity_listview);
        listview.setOnRefreshListener(this);

        View headView = LayoutInflater.from(this).inflate(R.layout.news_type, null);

        // The category header is added before any adapter is set, and it shifts item positions by
        // the offset that BEGINOFOFFSET accounts for.
        listview.addHeaderView(headView);
        listview.setHeadView(true);

        rl = (RelativeLayout) findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
        flToTop = (FrameLayout) findViewById(R.id.fl_totop);
        ttbNewsType = (zTextTextBtn) headView.findViewById(R.id.ttb_news_type);
        // Toggles the category popup: a tap while it shows closes it, otherwise it opens with
        // newsTypes and reports picks to changeHandler. Taps made before the type list loads do
        // nothing.
        ttbNewsType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newsTypes != null) {
                    if (ShowPopUpWindow.isShow()) {
                        ShowPopUpWindow.popWindow.dismiss();
                        ShowPopUpWindow.setShow(false);
                    } else {
                        ShowPopUpWindow.showNewsType(News_Activity.this, ttbNewsType, newsTypes, changeHandler);
                    }
                }
            }
        });

        // This loading dialog is closed by whichever reply path ends the load: a failed
        // checkRequestData, an empty type list, or the success handler in setNetData.
        PhoneUtils.getLoading(this, 0, null).show();
        getNewsForType();
    }

    /**
     * Ignores nowpage: it reloads the category list, so channel goes back to the first type and
     * page 1 of that type is requested.
     */
    public void setDatabypage(int nowpage) {
        getNewsForType();
    }

    /**
     * Acts only on a first load (no adapter, page 1). A reply of "2" shows the no-network panel,
     * whose tap opens system settings and then swaps in a no-data panel with a retry; "3" shows
     * the no-data panel with a retry. Both hide the to-top button, close loading and return false,
     * so the caller skips parsing. Any other reply, or any reply after the first page, returns
     * true.
     */
    protected boolean checkRequestData(String value) {
        if (this.adapter == null && this.page == 1) {
            if (value.equals("2")) {
                flToTop.setVisibility(View.GONE);
                this.rl.setVisibility(View.VISIBLE);
                String txt = this.getString(R.string.tip_for_no_network);
                new NodataListClickfun(this.rl, txt, new NodataListClickfuninterface() {
                    @Override
                    public void returnclick() {
                        HelpUtils.skipToSetting(News_Activity.this);
                        News_Activity.this.rl.setVisibility(View.VISIBLE);
                        String txt = News_Activity.this.getString(R.string.tip_for_no_data);
                        new NodataListClickfun(News_Activity.this.rl, txt, new NodataListClickfuninterface() {
                            @Override
                            public void returnclick() {
                                News_Activity.this.onRefresh();
                            }
                        });
                        PhoneUtils.closeLoading();
                    }
                });
                PhoneUtils.closeLoading();
                return false;
            }

            if (value.equals("3")) {
                flToTop.setVisibility(View.GONE);
                this.rl.setVisibility(View.VISIBLE);
                String txt = this.getString(R.string.tip_for_no_data);
                new NodataListClickfun(this.rl, txt, new NodataListClickfuninterface() {
                    @Override
                    public void returnclick() {
                        News_Activity.this.onRefresh();
                    }
                });
                PhoneUtils.closeLoading();
                return false;
            }
        }

        return true;
    }

    private List<Map<String, Object>> newsTypes;

    // 获取资讯类别
    private void getNewsForType() {
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("page", "1");
        paramsmap.put("rows", "30");
        paramsmap.put("channel", "621b03933000456cb2c141f58f566c8d");

        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/informationTypeList.do", paramsmap, 30L, new CompleteFuncData() {
            @Override
            public void success(String strData) {
                Log.e(strData);
                if (checkRequestData(strData)) {
                    newsTypes = JSONUtils.getListfromJsonRows(strData);
                    if (newsTypes != null && newsTypes.size() > 0) {
                        // The first category becomes the active channel, so the list opens on it.
                        channel = newsTypes.get(0).get("code").toString();
                        setNetData(1);
                    } else {
                        // With no categories, no article request is made; only the loading dialog
                        // closes.
                        PhoneUtils.closeLoading();
                    }
                }
            }
        }).execute();
    }

    private void setNetData(int pagee) {
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("channel", channel);
        paramsmap.put("page", pagee + "");
        paramsmap.put("rows", pageSize + "");
        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/articleList.do", paramsmap, 10L, new CompleteFuncData() {
            @Override
            public void success(String values) {
                Log.e(values);
                // Closes loading on every reply, including later pages, where checkRequestData
                // does nothing.
                PhoneUtils.closeLoading();
                if (checkRequestData(values)) {
                    ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonRows(values);
                    setDataForListview(listvaluesnet);
                }
            }
        }).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the category popup shows, a tap on the list only closes it.
        if (ShowPopUpWindow.isShow()) {
            ShowPopUpWindow.popWindow.dismiss();
            ShowPopUpWindow.setShow(false);
        } else {
            if (adapter != null) {
                // Subtracts the header offset to map a list position to an adapter row: with
                // BEGINOFOFFSET 2, position 2 is row 0.
                int clickindex = position - BEGINOFOFFSET;
                HashMap<String, Object> item = this.adapter.getItem(clickindex);
                Bundle agentBundle = new Bundle();
                // The detail screen receives "id,title" as one comma-joined params string.
                agentBundle.putString("params", item.get("id") + "," + item.get("title"));
                PageHelper.startActivity(this, new Article_Activity_detail(), agentBundle);
            }

        }
    }

    public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
        //计算是否已加载完全部数据
        IS_LOAD_OVER = false;
        // Example with pageSize 10: a reply of 10 rows leaves IS_LOAD_OVER false so another page
        // can load, while 7 rows or 0 rows set it true.
        if (listItemData.size() == 0 || listItemData.size() < pageSize) {
            IS_LOAD_OVER = true;
        }
        // An empty first page shows the no-data panel, with a retry that calls onRefresh.
        if (listItemData.size() == 0 && page == 1) {
            flToTop.setVisibility(View.GONE);
            new NodataListClickfun(rl, new NodataListClickfuninterface() {
                @Override
                public void returnclick() {
                    News_Activity.this.onRefresh();
                }
            });
        } else {
            flToTop.setVisibility(View.VISIBLE);
            // A refresh sets page to 1 but keeps the old adapter; emptying and dropping it here
            // makes the next branch bind a fresh one.
            if (adapter != null && page == 1) {
                this.adapter.emptyItem();
                adapter = null;
            }
            if (adapter == null && page == 1) {
                listItem = listItemData;
                adapter = new Article_Activity_adapter(this, listItem);
                listview.setAdapter(adapter);
                page++;
            } else {
                // New rows are appended through the bound adapter, which is then told of them.
                adapter.addItem(listItemData);
                adapter.notifyDataSetChanged();
                page++;
            }
        }

        // The refresh and load-more indicators are both reset on every reply, so the list stops
        // spinning whichever gesture started it.
        PhoneUtils.closeLoading();
        listview.onRefreshComplete();
        listview.onLoadMoreComplete(IS_LOAD_OVER);
    }

    @Override
    public void onRefresh() {
        // Refresh re-requests page 1 of the current channel without reloading the categories.
        page = 1;
        // With GETDATASORD 1 the request waits mtime (3000 ms); the current value, 2, sends it at
        // once.
        if (GETDATASORD == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNetData(page);
                    News_Activity.this.listview.onRefreshComplete();
                }
            }, mtime);
        } else {
            setNetData(page);
        }

    }

    @Override
    public void onLoadMore() {
        // This path runs only in manual mode (GETDATABYCORA 1); in the current mode, 2, pages load
        // through onLoadMoreAuto instead.
        if (GETDATABYCORA == 1) {
            if (GETDATASORD == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDatabypage(page);
                        News_Activity.this.listview.onLoadMoreComplete(IS_LOAD_OVER);
                    }
                }, mtime);
            } else {
                setDatabypage(page);
            }
        }
    }

    @Override
    public void onLoadMoreAuto(AbsListView view) {
        //滚动到底部时自动加载下一页
        // adapter is null from a new category's pick until its first page arrives.
        if (GETDATABYCORA == 2 && this.adapter != null) {
            int lastVisibleItemPosition = view.getLastVisiblePosition();
            // The last row index equals the item count plus the header offset.
            int lastItem = this.adapter.getCount();
            lastItem = lastItem + BEGINOFOFFSET;
            // Example: with 10 rows loaded, lastItem is 12, so the next page is requested once
            // position 12 becomes visible.
            if (lastVisibleItemPosition == lastItem) {
                // Shows the list's loading footer before the request goes out.
                this.listview.setonautoLoadMoreLoading();

                if (GETDATASORD == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setNetData(page);
                            News_Activity.this.listview.onLoadMoreComplete(IS_LOAD_OVER);
                        }
                    }, mtime);
                } else {
                    setNetData(page);
                }
            }
        }
    }

    @Override
    public void onsetPics(int tagposition, int itmeposition) {

    }

    @Override
    public void setRefresh(TextView tv) {
        // Sets the refresh label to the current time, formatted by DateUtils.shortFormatDate2.
        tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.z_main_btn_top_menu:
                UIHelper.showPopupWindow(this, this.findViewById(R.id.z_main_btn_top_menu));
                break;
            case R.id.ttb_news_type:
                if (ShowPopUpWindow.isShow()) {
                    ShowPopUpWindow.popWindow.dismiss();
                    ShowPopUpWindow.setShow(false);
                } else {
                    ShowPopUpWindow.showNewsType(this, ttbNewsType, newsTypes, changeHandler);
                }
                break;
            case R.id.iv_guideinfo_totop:
                // Jumps back to position 0; the case then falls into default, which only breaks.
                this.listview.setSelection(0);
            default:
                break;
        }
    }

    /**
     * Receives category picks from ShowPopUpWindow.showNewsType: what is 1 and obj is the picked
     * index into newsTypes.
     */
    Handler changeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (News_Activity.this.adapter != null) {
                    // Clearing the old rows and resetting adapter and page sends the reply down
                    // the first-page path of setDataForListview, which binds a new adapter. It
                    // also keeps onLoadMoreAuto idle until that reply arrives.
                    News_Activity.this.adapter.emptyItem();
                }
                adapter = null;
                page = 1;
                int checkedId = (int) msg.obj;
                News_Activity.this.channel = News_Activity.this.newsTypes.get(checkedId).get("code").toString();
                setNetData(1);
                // The loading dialog opens after the request is queued; the reply closes it.
                PhoneUtils.getLoading(News_Activity.this, 0, null,true).show();
            }
            super.handleMessage(msg);
        }
    };
}
