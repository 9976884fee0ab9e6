/*
 * Shows a searchable, paged list of articles for one channel, whose id arrives as the intent
 * params and also picks the title. doInit builds the search header and the list, then
 * setDatabypage asks setNetData to post page, row count, channel and KEY to articleList.do. The
 * callback passes the reply through checkRequestData and then setDataForListview, which binds or
 * appends rows and advances page. Pull-to-refresh resets page to 1, reaching the list end loads
 * the next page, and the search button stores its keyword in KEY so later pages keep it. A tapped
 * row opens Article_Activity_detail with that article's id and title.
 */
package com.dravevel.android.yibin.article;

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

public class Article_Activity extends BaseActivity implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener {
	// activity基本属性
	private static String activityname = "文章列表（旅游帮助,线路列表，交通列表）";
	/**
	 * Channel id read from the intent; doInit compares it to pick the title, and every request
	 * sends it as the channel field.
	 */
	private String params = "";
	/**
	 * Key that onResume stores in InitMainApplication.nowactivity and uses to clear this screen's
	 * socket count.
	 */
	private String AID = "com.dravevel.android.yibin.article.Article_Activity";
	// 列表初始化
	BListView listview = null;
	/**
	 * Rows on screen; after the first page it is the same list the adapter holds, so appending to
	 * it and calling notifyDataSetChanged shows the new rows.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	Article_Activity_adapter adapter = null;
	/**
	 * Used only by the delayed branches that run when GETDATASORD is 1.
	 */
	Handler handler = new Handler();
	// 延时时间
	int mtime = 3000;
	// 分页
	int page = 1;
	// 每页条数
	int pageSize = 10;
	// 加载更多方式：1手动加载，2滚动自动加载
	int GETDATABYCORA = 2;
	//设置网络层是否使用
	int GETDATASORD = 2;
	//设置起始偏移值
	int BEGINOFOFFSET = 2;

	private View headView;
	private AutoCompleteTextView etSearch;
	private Button btnSearch;
	private FrameLayout flToTop;
	private RelativeLayout rl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.guideinfo_activity);
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();
	}

	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The offset is stored before the list exists; params matching none of the three known channel
	 * ids fall back to the menu_desc title.
	 */
	private void doInit() {
		// 初始化偏移值
		InitMainApplication.STATICMAP.put("SCROLL_HOWCOUNT_OFFSET",BEGINOFOFFSET);
		int titleId = R.string.more_travel_help;
		if (params.equals("c26beab66f5f41ddb801db8dd7d21f5b")) {
			titleId = R.string.more_travel_help;
		} else if (params.equals("7e26c65035ca45419b9393ef6445aaf7")) {
			titleId = R.string.menu_strategy;
		} else if (params.equals("6e09b1d23ade43dfa0be639a6fe9ac69")) {
			titleId = R.string.menu_traffic;
		} else {
			titleId = R.string.menu_desc;
		}
		setZTitle(titleId);
		// The search bar is inflated on its own and added as a list header, so it scrolls with the
		// rows and shifts item positions.
		headView = LayoutInflater.from(this).inflate(R.layout.search, null);
		etSearch = (AutoCompleteTextView) headView.findViewById(R.id.actv_search);
		btnSearch = (Button) headView.findViewById(R.id.btn_resource_search);
		btnSearch.setOnClickListener(this);
		listview = (BListView) findViewById(R.id.guideinfo_activity_listview);
		listview.addHeaderView(headView);
		listview.setOnRefreshListener(this);
		rl = (RelativeLayout) findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout) findViewById(R.id.fl_totop);
		// This dialog is closed by checkRequestData or setDataForListview when the first reply is
		// handled.
		PhoneUtils.getLoading(this, 0, null, true).show();
		setDatabypage(page);
	}

	/**
	 * Active search keyword; empty means an unfiltered list. It is reset when a search finds
	 * nothing, so the next refresh lists everything again.
	 */
	String KEY = "";

	/**
	 * Fetches only when GETDATASORD is not 1; at its value of 2 every call goes straight to the
	 * network.
	 */
	public void setDatabypage(int page) {
		if (GETDATASORD != 1) {
			this.setNetData(page, "");
		}
	}

	/**
	 * True when the last page held fewer than pageSize rows; BListView receives it through
	 * onLoadMoreComplete.
	 */
	boolean IS_LOAD_OVER = false;

	/**
	 * 验证返回的数据是否有意义
	 */
	protected boolean checkRequestData(String result) {
		// Error codes are checked only for the first page before any adapter exists; on later
		// pages every reply counts as valid and goes on to JSON parsing.
		boolean isValid = false;
		//如果数据为空
		if (adapter == null && page == 1) {
			// A reply of "2" shows the no-network tip; tapping it opens settings and swaps in a
			// no-data tip whose tap refreshes.
			if (result.equals("2")) {
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoNetwork = getString(R.string.tip_for_no_network);
				new NodataListClickfun(rl, tipForNoNetwork,
						new NodataListClickfuninterface() {
							public void returnclick(){
								HelpUtils.skipToSetting(Article_Activity.this);
								rl.setVisibility(View.VISIBLE);
								String tipForNoData = KEY.equals("")?getString(R.string.tip_for_no_data):getString(R.string.tip_for_search_no_data);
								new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
									@Override
									public void returnclick() {
										onRefresh();
									}
								});
								PhoneUtils.closeLoading();
							}

						});
				PhoneUtils.closeLoading();
			} else if (result.equals("3")) {
				// A reply of "3" shows the no-data tip, and tapping it reruns onRefresh from page
				// 1.
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoData = getString(R.string.tip_for_no_data);
				new NodataListClickfun(rl, tipForNoData,
						new NodataListClickfuninterface() {
							public void returnclick() {
								onRefresh();
							}
						});
				PhoneUtils.closeLoading();
			} else {
				isValid = true;
			}
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Does nothing when HelpUtils.canDoning() is false. The page sent is the field page, which
	 * setDataForListview advances, and an empty keysearch falls back to KEY, so paging during a
	 * search keeps the filter.
	 */
	public void setNetData(int nowpage, String keysearch) {
		if (HelpUtils.canDoning()) {
			Map<String, String> paramsmap = new HashMap<String, String>();
			paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
			paramsmap.put("channel", params);
			paramsmap.put("page", page + "");
			paramsmap.put("rows", pageSize + "");
			paramsmap.put("key", keysearch);
			if (keysearch.equals("")) {
				paramsmap.put("key", KEY);
			}
			//获取网络数据（页面地址，参数，页数，接口回调函数）
			new AsynPost(		
					InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/articleList.do", paramsmap, 1,
					new CompleteFuncData() {
						// Receives the raw reply text: an error code, or JSON whose rows JSONUtils
						// turns into maps.
						public void success(String result) {
							Log.e(result);
							//验证返回的数据是否有意义
							boolean isValid = checkRequestData(result);
							if (isValid) {
								ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
								//绑定数据
								setDataForListview(listvaluesnet);
								// A search that returns nothing clears the keyword and the search
								// box.
								if ((listvaluesnet == null || listvaluesnet.size() == 0)
										&& !KEY.equals("")) {
									KEY = "";
									etSearch.setText("");
								}
							}
						}
					}).execute();
		}
	}

	public void onsetPics(int tagposition, int itmeposition) {
	}

	/**
	 * Positions count the rows ahead of the data, so with BEGINOFOFFSET 2, position 2 opens
	 * listItem index 0. The detail screen gets "id,title" as params, e.g. "15,Guide" for id 15.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		} else {
			HashMap<String, Object> item = listItem.get(position - BEGINOFOFFSET);
			Bundle bundle = new Bundle();
			bundle.putString("params", item.get("id") + "," + item.get("title"));
			PageHelper.startActivity(this, new Article_Activity_detail(), bundle);
		}
	}

	/**
	 * End of paging is decided first: with pageSize 10, a page of 7 rows sets IS_LOAD_OVER, while
	 * exactly 10 rows leaves it false and the next load may return 0 rows.
	 */
	public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		IS_LOAD_OVER = false;
		// 数据加载完毕
		if (listItemData.size() == 0 || listItemData.size() < pageSize) {
			IS_LOAD_OVER = true;
		}
		// An empty first page shows the no-data or search-no-data tip, chosen by KEY before KEY is
		// cleared.
		if (listItemData.size() == 0 && page == 1) {
			flToTop.setVisibility(View.GONE);
			String tipForNoData = KEY.equals("")?getString(R.string.tip_for_no_data):getString(R.string.tip_for_search_no_data);
			new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
				public void returnclick() {
					onRefresh();
				}
			});
			KEY = "";
			etSearch.setText("");
		} else {
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			//已获取到数据时，清空本地数据
			if (adapter != null && page == 1) {
				adapter.emptyItem();
				adapter = null;
			}
			//初始化
			if (adapter == null && page == 1) {
				// The incoming list itself becomes listItem, and page goes from 1 to 2 so the next
				// load asks for page 2.
				listItem =listItemData;
				adapter = new Article_Activity_adapter(this, listItem);
				listview.setAdapter(adapter);
				page++;
			}
			//加载更多  （原“item集合”+“形参的集合”）
			else {
				//增加item（被add的集合）
				listItem.addAll(listItemData);
				// The bound adapter holds listItem, so it is told of the new rows.
				adapter.notifyDataSetChanged();
				page++;
			}
		}
		//刷新完毕
		PhoneUtils.closeLoading();
		// Both list states are ended here, so the pull header and the load footer stop spinning.
		listview.onRefreshComplete();
		//是否加载完毕
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	//设置刷新
	public void setRefresh(TextView t) {
		// Writes the current time, formatted by DateUtils.shortFormatDate2, into the given view.
		t.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	/**
	 * Resets to page 1; setDataForListview then finds page 1 with an adapter and replaces the rows
	 * instead of appending.
	 */
	public void onRefresh() {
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

	//加载更多
	public void onLoadMore() {
		// Acts only in manual mode (GETDATABYCORA 1); at its value of 2, loading is driven by
		// onLoadMoreAuto.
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
			}
		}
	}

	//自动加载更多（加载方式，抽象类接口，是否加载完毕标识，需要实现的方法）（（OnScrollAutoListener）调参抽象接口）
	public void onLoadMoreAuto(AbsListView view) {
		if (GETDATABYCORA == 2) {
			// Loads when the last visible position equals the row count plus the offset: with 10
			// rows, position 12 triggers a request for the current page.
			int position = view.getLastVisiblePosition();
			int totalcount = adapter.getCount();
			int itemcount = totalcount + BEGINOFOFFSET;
			if (position == itemcount) {
				listview.setonautoLoadMoreLoading();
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_resource_search:
			String search = etSearch.getText().toString();
			// An empty box clears KEY without a request; a lone "%" is refused with a toast.
			if (!search.equals("")) {
				if(search.equals("%")){
					ShowToast.showText("请输入合法的搜索关键字");
					return;
				}
				// A new search restarts at page 1 so its results replace the current rows.
				page = 1;
				PhoneUtils.getLoading(this, 0, null, true).show();
				KEY = search;
				setNetData(1, KEY);
			} else {
				KEY = "";
			}
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this,
					findViewById(R.id.z_main_btn_top_menu)) ;
			break;
		case R.id.iv_guideinfo_totop:
			// Jumps to position 0, the top of the list.
			listview.setSelection(0);
			break;
		}
	}

}
