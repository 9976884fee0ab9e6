/*
 * Shows one resource type as a paged, pull-to-refresh list fed by the server. initView maps the
 * "type" argument to a type name and requests page 1. setNetData posts the page request. On
 * success, checkRequestData shows retry panels for error results on the first load, and otherwise
 * the parsed rows go to setDataForListview. That method creates the adapter on page 1 or appends
 * rows later, and advances page. Refresh resets page and adapter; the auto-load request fires when
 * the list scrolls to its end, and a row click opens the detail screen.
 */
package com.dravevel.android.yibin.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.yibin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

public class ResourceFromAll extends Fragment implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener {

	/**
	 * Stays null until a first non-empty page is shown. While null it also marks a first load for
	 * checkRequestData and blocks auto-loading.
	 */
	private Resource_Activity_adapter adapter = null;
	private String type = "";
	/**
	 * True once a page returns fewer than pageSize rows, which tells the list no more can be
	 * loaded.
	 */
	boolean IS_LOAD_OVER = false;
	private BListView listview = null;
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * The next page to request; it starts at 1 and grows by one after each non-empty page.
	 */
	int page = 1;
	int pageSize = 10;
	/**
	 * Auto-load fires when the last visible position equals the adapter count plus this offset, so
	 * 10 rows trigger at position 11.
	 */
	int BEGINOFOFFSET = 1;
	

	private RelativeLayout rl;
	private FrameLayout flToTop;
	private ImageView ivToTop;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.guideinfo_activity, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 初始化控件
	private void initView(View v) {
		// The arguments must carry a "type" string: "1" maps to hotel, "2" to recreation, "0" to
		// dining, and any other value to shopping.
		type = getArguments().getString("type");
		type = type.equals("1") ? "hotel" : type.equals("2") ? "recreation"
				: (type.equals("0") ? "dining" : "shopping");

		listview = (BListView) v.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);

		rl = (RelativeLayout) v
				.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout) v.findViewById(R.id.fl_totop);
		ivToTop = (ImageView) v.findViewById(R.id.iv_guideinfo_totop);
		ivToTop.setOnClickListener(this);

		HelpLoadingUtils.openLoading(0, 0);
		setNetData(page);

	}

	/**
	 * Sends the page as given with pageSize rows; recommend is always "0".
	 */
	public void setNetData(int nowpage) {
		 
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("type", type);
		paramsmap.put("recommend", "0");
		paramsmap.put("page", "" + nowpage);
		paramsmap.put("rows", "" + pageSize);
		HelpLoadingUtils.openLoading(0, 0);
		
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+ "app/resource/resoureList.do", paramsmap, 1,new CompleteFuncData() {
			
			@Override
			public void success(String result) {
				
				Log.e(result);
				HelpLoadingUtils.closeLoading();
				if(checkRequestData(result)){
					try {
						// A result that fails to parse leaves the list as it was.
						ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
						setDataForListview(listvaluesnet);
					} catch (Exception e) {
						
					}
				}
			}
		}).execute();
	}

	// 请求后，针对各种情况返回的逻辑
	protected boolean checkRequestData(String result) {
		
		// Result "2" (no network) and result "3" (error) get retry panels only before any page is
		// shown. After that they return true and are passed on to the parser.
		if (adapter == null && page == 1) {
			if (result.equals("2")) {// 无网络

				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);

				String tipForNoNetwork = "暂无网络，请稍后再试";
				// The panel opens the network settings and then replaces itself with a panel whose
				// click refreshes.
				new NodataListClickfun(rl, tipForNoNetwork,
						new NodataListClickfuninterface() {

							@Override
							public void returnclick() {
								// 跳转到网络设置
								HelpUtils.skipToSetting(getActivity());
								rl.setVisibility(View.VISIBLE);
								String tipForNoData = "暂未获取到数据，请稍后再试";
								new NodataListClickfun(
										rl,
										tipForNoData,
										new NodataListClickfuninterface() {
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
			} else if (result.equals("3")) {// 报错

				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);

				String tipForNoData = "暂未获取到数据，请稍后再试";
				new NodataListClickfun(rl, tipForNoData,
						new NodataListClickfuninterface() {
							@Override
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
	

	/**
	 * With pageSize 10, a page of 10 rows keeps loading open and a page of 7 closes it. An empty
	 * page 1 shows the no-data panel and leaves page at 1.
	 */
	public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		IS_LOAD_OVER = false;
		if (listItemData.size() == 0 || listItemData.size() < pageSize) {
			IS_LOAD_OVER = true;// 判断数据是否加载完成
		}
		if (listItemData.size() == 0 && page == 1) {

			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);

			String tipForNoData = getResources()
					.getString(R.string.tip_for_no_data);
			new NodataListClickfun(rl, tipForNoData,
					new NodataListClickfuninterface() {
						@Override
						public void returnclick() {
							onRefresh();
						}
					});
		} else {
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);

			// A page-1 result with an adapter still set clears the old rows and drops that
			// adapter, so the branch below builds a new one.
			if (adapter != null && page == 1) {
				adapter.emptyItem();
				adapter = null;
			}
			if (adapter == null && page == 1) {
				// The fetched list itself becomes listItem and is shared with the new adapter.
				listItem = listItemData;
				adapter = new Resource_Activity_adapter(getActivity(), listItem);
				listview.setAdapter(adapter);
				page++;
			} else {
				listItem.addAll(listItemData);
				// The attached adapter shares this list, so it is the one told of the new rows.
				adapter.notifyDataSetChanged();// 刷新
				page++;
			}
		}
		// Whichever branch ran, the loading dialog closes and the list ends its refresh and
		// load-more states.
		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	@Override
	public void onRefresh() {
		// Clearing the adapter makes the next result replace the list and brings back the
		// first-load error panels.
		page = 1;
		adapter = null;
		setNetData(page);
	}

	@Override
	public void onLoadMore() {
		setNetData(page);
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	@Override
	public void onLoadMoreAuto(AbsListView view) {
		int position = 0;
		int totalcount = 0;
		position = view.getLastVisiblePosition();
		// No more is loaded until the first page has produced an adapter.
		if (adapter == null) {
			return;
		}
		totalcount = adapter.getCount();

		if (position == totalcount + BEGINOFOFFSET) {
			listview.setonautoLoadMoreLoading();
			setNetData(page);
		}
	}

	@Override
	public void setRefresh(TextView tv) {
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onsetPics(int tagposition, int itmeposition) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e(position + "");

		if (!(InitMainApplication.gethaveNet(getActivity()))) {
			ShowToast.showText("网络错误,无法查看详细信息");
		} else if (adapter != null && adapter.getCount() != 0) {
			// The clicked position is one more than the row's index in listItem, so position 1
			// opens row 0.
			HashMap<String, Object> item = listItem.get(position - 1);
			Bundle bundle = new Bundle();
			String skipValue = item.get("id")+"";
			String picsall = item.get("pics")+"";
			bundle.putSerializable("params", skipValue);
			// The pictures, logo and type go through the app-wide temp map; only the id travels in
			// the bundle.
			InitMainApplication.setTmpMap("yb_picsdata", picsall);
			// 需要判断是否有没有值
			InitMainApplication.setTmpMap("yb_picsdatadefault", (!(HelpUtils.isnotNull((String) item
					.get("logosmall"))) ? "" : "" + item.get("logosmall").toString()));

			InitMainApplication.setTmpMap("resource_type", type);
			PageHelper.startActivity(getActivity(), new Resource_detail_Activity(), bundle);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guideinfo_totop:// 返回顶部
			
			listview.setSelection(0);
			break;

		}

	}
}
