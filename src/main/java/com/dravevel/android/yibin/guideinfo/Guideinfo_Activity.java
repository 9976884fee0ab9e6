/*
 * Implements a searchable, paged list of tour guides, and nothing is fetched until a search is
 * submitted. Either search box calls setNetData, which posts the keyword, page and page size to
 * guideList.do; an empty keyword falls back to the last one kept in KEY. The first non-empty
 * result hides the start panel, copies the keyword into the list header box and builds the adapter
 * through setDataForListview. Later responses append rows and advance page. The click handlers,
 * the BListView callbacks and the response callback all share page, KEY, adapter, ISSHOWLIst and
 * IS_LOAD_OVER. GETDATABYCORA = 2 selects automatic load-more on scroll, and GETDATASORD = 2
 * selects the direct network path.
 */
package com.dravevel.android.yibin.guideinfo;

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

public class Guideinfo_Activity extends BaseActivity implements BListView.OnRefreshLoadingMoreListener,View.OnClickListener {
	private static String activityname = "导游查询";
	private static String params = "";
	private String AID = "com.dravevel.android.yibin.guideinfo.Guideinfo_Activity";
	BListView listview = null;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	Guideinfo_Activity_adapter adapter = null;
	Handler handler = new Handler();
	/**
	 * Delay in milliseconds, used only by the GETDATASORD == 1 branches.
	 */
	int mtime = 3000;
	/**
	 * Next page to request, starting at 1. setDataForListview increments it after each non-empty
	 * batch, and refresh or a new search resets it to 1.
	 */
	int page = 1;
	int pageSize = 10;
	/**
	 * 1 loads more through onLoadMore, 2 through onLoadMoreAuto; only the branch matching this
	 * value runs.
	 */
	int GETDATABYCORA = 2;
	/**
	 * Any value other than 1 makes setDatabypage and onRefresh request data immediately through
	 * setNetData.
	 */
	int GETDATASORD = 2; 
	/**
	 * Offset used by onLoadMoreAuto's position test; doInit also publishes it in STATICMAP.
	 */
	int BEGINOFOFFSET = 2;
	View vinfopage = null;
	private AutoCompleteTextView etSearch;
	private Button btnSearch;
	private AutoCompleteTextView etSearch_begin;
	private Button btnSearch_begin;
	/**
	 * Last submitted keyword. It is sent when setNetData gets an empty keyword, and it selects the
	 * search variant of the no-data tip.
	 */
	String KEY = "";
	/**
	 * True until the first non-empty result arrives; while true, an empty result only raises an
	 * alert and leaves the start panel up.
	 */
	boolean ISSHOWLIst = true;
	/**
	 * Set by setDataForListview when a batch is shorter than pageSize, and passed to
	 * onLoadMoreComplete.
	 */
	boolean IS_LOAD_OVER = false;
	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); setContent(R.layout.guideinfo_activity_onlyguide); 
	 
	    params=PhoneUtils.getIntentParams(getIntent());
	  doInit();
	}
	
	@Override protected void onResume() { super.onResume(); 
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}
	
	@Override protected void onDestroy() { super.onDestroy(); }
	
	private RelativeLayout rl;
	
	private FrameLayout flToTop;
	
	private View headView;
	private void doInit() {
		vinfopage = findViewById(R.id.guideinfo_page);
		// Stores BEGINOFOFFSET in the shared static map under "SCROLL_HOWCOUNT_OFFSET".
		InitMainApplication.STATICMAP.put("SCROLL_HOWCOUNT_OFFSET", BEGINOFOFFSET);
		setZTitle(R.string.more_travel_guide);
		listview = (BListView) findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);
		// The header search box is inflated separately and added as a list header, so it scrolls
		// with the rows; the start box comes from the activity layout.
		headView = LayoutInflater.from(this).inflate(R.layout.search,null);
		etSearch_begin = (AutoCompleteTextView) findViewById(R.id.actv_search_begin);
		btnSearch_begin = (Button) findViewById(R.id.btn_resource_search_begin);
		btnSearch_begin.setOnClickListener(this);
		etSearch = (AutoCompleteTextView) headView.findViewById(R.id.actv_search);
		btnSearch = (Button) headView.findViewById(R.id.btn_resource_search);
		btnSearch.setOnClickListener(this);
		listview.addHeaderView(headView);
		rl=(RelativeLayout) findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout) findViewById(R.id.fl_totop);
	}

	public void setDatabypage(int nowpage) {
		if (GETDATASORD == 1) {
			
		} else {
			setNetData(nowpage, "");
		}
	}
	// 检测是否能有数据返回 显示空页面
			protected boolean checkRequestData(String result) {
					// Tips replace the list only for page 1 before any adapter exists; once a list
					// is showing, "2" and "3" return true like any other answer.
					if(adapter==null&&page==1) {
					if (result.equals("2")) {
						flToTop.setVisibility(View.GONE); 
						rl.setVisibility(View.VISIBLE);
						String tipForNoNetwork = getString(R.string.tip_for_no_network);
						// Tapping the no-network tip opens settings and swaps in a no-data tip
						// whose tap calls onRefresh.
						new NodataListClickfun(rl, tipForNoNetwork, new NodataListClickfuninterface(){
							 @Override
								public void returnclick() {
								 HelpUtils.skipToSetting(Guideinfo_Activity.this);
								 rl.setVisibility(View.VISIBLE);
									String tipForNoData = getString(R.string.tip_for_no_data);
									new NodataListClickfun(rl, tipForNoData,new NodataListClickfuninterface(){
										 @Override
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
						String tipForNoData;
						if (KEY.equals("")) {
							tipForNoData = getString(R.string.tip_for_no_data);
						} else {
							tipForNoData = getString(R.string.tip_for_search_no_data);
						}
						new NodataListClickfun(rl, tipForNoData,new NodataListClickfuninterface(){
							 @Override
								public void returnclick() {
							 onRefresh();
							 }
						 });
						PhoneUtils.closeLoading();
						return false;
					} else {
						return true;
					}
					} else {
						return true;
					}
			}
	public void setNetData(int nowpage, String keyword) {
		if (!HelpUtils.canDoning()) {
			return;
		}
	 
		if(keyword == null)
		{
			return;
		}
		//@ 传送参数
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode",InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("page", nowpage + "");
		paramsmap.put("rows", pageSize + "");
		paramsmap.put("key", keyword);
		// When keyword is empty, KEY is sent instead. For example, after a search for "a",
		// onLoadMoreAuto calls setDatabypage(2), which sends page 2 with key "a".
		if (!HelpUtils.isnotNull(keyword)) { 
			paramsmap.put("key", KEY);
		} 
		AsynPost ap = new AsynPost(
				InitMainApplication.getValbyKey("serverpath")
						+ "app/resource/guideList.do", paramsmap, 1L,
				new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						// The loading dialog is closed before the answer is checked, so every
						// outcome dismisses it.
						PhoneUtils.closeLoading();
						 if(checkRequestData(result)){
							 
						ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList<HashMap<String, Object>>) JSONUtils
								.getListfromJsonRows(result);
						 
						if(ISSHOWLIst)
						{
							if (listvaluesnet != null && listvaluesnet.size() > 0) {
								ISSHOWLIst = false;
								findViewById(R.id.begin_search).setVisibility(View.GONE);
								// Copying the keyword into the header box lets pull-to-refresh,
								// which reads that box, rerun the same search.
								etSearch.setText(keyword); 
								flToTop.setVisibility(View.VISIBLE);
								setDataForListview(listvaluesnet); 
								if((listvaluesnet!= null && listvaluesnet.size()!=0)||!KEY.equals(""))
								{
								}
							}
							else 
							{
								PhoneUtils.alert("未能查询到相关数据！");
							}
						}
						else
						{
							// After the first results, every answer goes to setDataForListview,
							// which shows the no-data tip when page 1 comes back empty.
							setDataForListview(listvaluesnet);
							if ((listvaluesnet != null && listvaluesnet.size() != 0)||KEY.equals("")) {
							}
						
						}
					}
				}});ap.execute();PhoneUtils.addTasktoStatic(ap);
	}

	
	
	/**
	 * Applies one batch. Page 1 replaces any existing adapter; later pages are appended to the
	 * list the adapter already holds.
	 */
	public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		IS_LOAD_OVER = false;
		// For example, with pageSize 10, a batch of 7 rows marks the end, while a full batch of 10
		// does not, so one more request is needed to learn there is nothing left.
		if (listItemData.size() == 0 || listItemData.size() < pageSize) {
			IS_LOAD_OVER = true;
		}
		// An empty batch on page 1 shows the tip and leaves page unchanged.
		if (listItemData.size() == 0 && page == 1) {
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			
			String tipForNoData;
			if (KEY.equals("")) {
				tipForNoData = getString(R.string.tip_for_no_data);
			} else {
				tipForNoData = getString(R.string.tip_for_search_no_data);
			}
			new NodataListClickfun(rl, tipForNoData,new NodataListClickfuninterface(){
				 @Override
					public void returnclick() {
				 onRefresh();
				 }
			 });
		} else {
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			if (adapter != null && page == 1) {
				// The old adapter and listItem share one list, so this clears the rows before
				// listItem is pointed at the new batch.
				adapter.emptyItem();
				adapter = null;
			}
			if (adapter == null && page == 1) {
				listItem = listItemData;
				adapter = new Guideinfo_Activity_adapter(this, listItem);
				listview.setAdapter(adapter);
				page++;
			} else {
				listItem.addAll(listItemData);
				// notify the adapter already attached to the list
				adapter.notifyDataSetChanged();
				page++;
			}
		}
		// These run on every path, ending the loading dialog and the refresh and load-more states,
		// and telling the list whether more pages remain.
		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	@Override
	public void onRefresh() {
		// Reset first so the rerun search replaces the list instead of appending to it.
		page = 1;
		if (GETDATASORD == 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setDatabypage(page);
					listview.onRefreshComplete();
				}
			}, mtime);
		} else {
			// Refresh reruns the search from the header box; when that box is empty nothing is
			// requested and the pull-to-refresh state is closed.
			String search_begin = etSearch.getText().toString();
			 if(search_begin.equals(""))
			 {
				 listview.onRefreshComplete();
			 }
			 else
			 {
				 // 包含 % 的关键字无效
					if (search_begin.equals("%")) {
						ShowToast.showText("请输入合法的搜索关键字");
						return;
					}
					// 请求网络数据更新界面
					setNetData(page, search_begin);
					// KEY is updated after the request is posted and is what later load-more
					// requests reuse.
					KEY = search_begin;
			 }
		}
	}

	@Override
	public void onLoadMore() {
		if (GETDATABYCORA == 1) {
			if (GETDATASORD == 1) {
				handler.postDelayed(new Runnable() {
					@Override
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

	@Override
	public void onLoadMoreAuto(AbsListView view) {
		if (GETDATABYCORA == 2) { 
			// Fires only when the last visible position equals the adapter count plus
			// BEGINOFOFFSET; for example, with 10 rows and offset 2 it fires at position 12. It
			// needs the adapter to exist, so a first page must have loaded.
			int position = view.getLastVisiblePosition();
			int totalcount = adapter.getCount();
			if (position == totalcount + BEGINOFOFFSET) {
				listview.setonautoLoadMoreLoading();
				if (GETDATASORD == 1) {
					handler.postDelayed(new Runnable() {
						@Override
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
	public void setRefresh(TextView tv) {
		// Shows the current time, formatted by DateUtils.shortFormatDate2, in the refresh label.
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onsetPics(int tagposition, int itmeposition) {
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.z_main_btn_top_menu: {
			UIHelper.showPopupWindow(this,findViewById(R.id.z_main_btn_top_menu));
		}break;
		case R.id.iv_guideinfo_totop: {
			// Jumps to position 0, which is the header search box.
			listview.setSelection(0);
		}break;
		case R.id.btn_resource_search_begin: {
			String search_begin = etSearch_begin.getText().toString();
			 if(search_begin.equals(""))
			 {
				 // An empty start box only clears KEY; nothing is requested and the screen stays
				 // as it is.
				 KEY = "";
			 
			 }
			 else
			 {
				 // 包含 % 的关键字无效
					if (search_begin.equals("%")) {
						ShowToast.showText("请输入合法的搜索关键字");
						return;
					}
					 // page is set to 1 so the answer replaces any earlier rows. The dialog shown
					 // next is closed in setNetData's callback.
					 page = 1;
					// 显示进度条
					PhoneUtils.getLoading(this,0,null,true).show();
					// 请求网络数据更新界面
					setNetData(1, search_begin);
					KEY = search_begin;
			 }
		}break;
		case R.id.btn_resource_search: {
			String search = etSearch.getText()
					.toString();
			if (search.equals("")) {
				// An empty header box clears KEY without a request, so the list stays and later
				// load-more requests send an empty key.
				KEY = "";
			} else {
				// 包含 % 的关键字无效
				if (search.equals("%")) {
					ShowToast.showText("请输入合法的搜索关键字");
					return;
				}
				 page = 1;
				// 显示进度条
				PhoneUtils.getLoading(this,0,null,true).show();
				// 请求网络数据更新界面
				setNetData(1, search);
				KEY = search;
			}
		}break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
