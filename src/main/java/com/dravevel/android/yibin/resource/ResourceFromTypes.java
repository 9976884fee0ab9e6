/*
 * Shows a paged list of resources for one type and level, filtered either by a scenic id or by a
 * region taken from the fragment arguments. initView reads the arguments and requests page 1. The
 * response passes through checkRequestData, which screens the "2" and "3" result codes on the
 * first load, and is then parsed into rows for setDataForListview. That method either replaces the
 * adapter or appends to it and advances page. The BListView callbacks refresh from page 1 or load
 * the current page. An item click stores its pictures and resource kind in the application's
 * temporary map and opens the detail screen.
 */
package com.dravevel.android.yibin.resource;

import android.annotation.SuppressLint;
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
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

/**
 * 按照等级查看资源
 */
@SuppressLint("ResourceAsColor")
public class ResourceFromTypes extends Fragment implements
		BListView.OnRefreshLoadingMoreListener {

	private BListView listview = null;
	private RelativeLayout rl;
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Next page to request: starts at 1, advances after each non-empty response, and is reset by
	 * onRefresh.
	 */
	private int page = 1;
	private int pageSize = 10;

	/**
	 * Set when the last response had fewer than pageSize rows, telling the list that no more pages
	 * follow.
	 */
	private boolean IS_LOAD_OVER = false;

	private Resource_Activity_adapter adapter = null;
	private String id;
	private String region;
	private String type;
	private String stype;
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
		initView(view, savedInstanceState);
	}

	private void initView(View view, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		type = bundle.getString("type");// 0,美食，1，住宿
		Log.e(type);
		stype = bundle.getString("stype");
		id = bundle.getString("id");
		region = bundle.getString("region");

		listview = (BListView) view.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);

		rl = (RelativeLayout) view.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout) view.findViewById(R.id.fl_totop);
		ivToTop = (ImageView) view.findViewById(R.id.iv_guideinfo_totop);
		ivToTop.setVisibility(View.GONE);

		PhoneUtils.getLoading(getActivity(), 0, null, true).show();
		setNetData(page);
	}

	private void setNetData(int nowpage) {
		// Stays empty when both id and region are the empty string; when both are set, the region
		// URL replaces the id URL, but both parameters are still sent.
		String url = "";
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("typeid", type);
		// Only an id equal to the empty string skips this branch; a null id still enters it.
		if (!"".equals(id)) {
			paramsmap.put("sid", "" + id);
			url = InitMainApplication.getValbyKey("serverpath")
					+ "app/tongji2/resoureListByScenerystype.do";
		}
		if (!"".equals(region)) {
			paramsmap.put("region", "" + region);
			url = InitMainApplication.getValbyKey("serverpath")
					+ "app/tongji2/resoureListBystype.do";
		}

		/**
		 * 传入查询等级
		 */
		paramsmap.put("stypecode", stype);
		// Paging: page is the 1-based page number and rows is the page size, 10.
		paramsmap.put("page", "" + nowpage);
		paramsmap.put("rows", "" + pageSize);
		new AsynPost(url, paramsmap, 1,
				new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						PhoneUtils.closeLoading();
						// On the first load, error codes are turned into a status panel here
						// instead of being parsed.
						if (checkRequestData(result)) {
							try {
								ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils
										.getListfromJsonRows(result);
								setDataForListview(listvaluesnet);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				}).execute();
	}

	private void setDataForListview(
			ArrayList<HashMap<String, Object>> listItemData) {
		// Recomputed for each response: with pageSize 10, 7 rows mark the end, while 10 rows allow
		// another load.
		IS_LOAD_OVER = false;

		if (listItemData.size() == 0) {
			IS_LOAD_OVER = true;
		} else if (listItemData.size() < pageSize) {
			IS_LOAD_OVER = true;
		}
		// An empty first page shows the no-data panel, whose click triggers a full refresh.
		if (listItemData.size() == 0 && page == 1) {

			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tipForNoData = getActivity().getResources().getString(
					R.string.tip_for_no_data);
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
			// On a refresh, the old adapter is emptied and dropped so the next branch builds a new
			// one.
			if (adapter != null && page == 1) {
				adapter.emptyItem();
				adapter = null;
			}
			if (adapter == null && page == 1) {
				// The returned list itself becomes listItem; later pages are appended to it.
				listItem = listItemData;
				adapter = new Resource_Activity_adapter(getActivity(), listItem);

				listview.setAdapter(adapter);

				page++;
			} else {
				listItem.addAll(listItemData);
				adapter.notifyDataSetChanged();
				page++;
			}
		}

		// Ends both the pull-to-refresh and the load-more indicators once each response is
		// handled.
		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	protected boolean checkRequestData(String result) {
		boolean isValid = false;
		try {
			// The "2" and "3" codes are treated as errors only before any adapter exists on page
			// 1; otherwise every result is passed on to the JSON parse.
			if (adapter == null && page == 1) {
				// "2" shows a no-network panel; clicking it opens the settings and then swaps in a
				// retry panel that refreshes.
				if (result.equals("2")) {
					flToTop.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					String tipForNoNetwork = "暂无网络，请稍后再试";
					new NodataListClickfun(rl, tipForNoNetwork,
							new NodataListClickfuninterface() {
								@Override
								public void returnclick() {
									HelpUtils
											.skipToSetting(getActivity());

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
					return isValid;
				}

				// "3" shows a no-data panel whose click retries from page 1.
				if (result.equals("3")) {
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
					return isValid;
				}
			}
			// Also reached when an exception is thrown, which the empty catch then swallows,
			// leaving the result false.
			isValid = true;
		} catch (Exception e) {
		}

		return isValid;
	}

	@Override
	public void onsetPics(int tagposition, int itmeposition) {

	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes setDataForListview rebuild the adapter instead of appending.
		page = 1;
		setNetData(page);
	}

	@Override
	public void onLoadMore() {
		setNetData(page);
		// Called right away with the previous flag; setDataForListview calls it again when the
		// response arrives.
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	@Override
	public void onLoadMoreAuto(AbsListView view) {
		if (adapter != null) {
			int position = view.getLastVisiblePosition();
			int totalcount = adapter.getCount();

			// Loads the next page only when the last visible position equals the adapter count
			// plus one, e.g. position 11 for 10 items.
			if (position == totalcount + 1) {
				listview.setonautoLoadMoreLoading();// 设置为正在加载状态
				setNetData(page);
			}
		}
	}

	@Override
	public void setRefresh(TextView tv) {
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (InitMainApplication.gethaveNet(getActivity())) {
				if (adapter != null && adapter.getCount() > 0) {
					// List position 0 is not a data row, so position 1 maps to listItem index 0.
					HashMap<String, Object> item = listItem.get(position - 1);
					Bundle bundle = new Bundle();
					String skipValue = "" + item.get("id");
					String picsall = "" + item.get("pics");
					bundle.putSerializable("params", skipValue);
					InitMainApplication.setTmpMap("yb_picsdata", picsall);
					// Stores an empty string when the item has no logosmall value.
					InitMainApplication.setTmpMap(
							"yb_picsdatadefault",
							!HelpUtils.isnotNull((String) item.get("logosmall")) ? ""
									: ("" + item.get("logosmall").toString()));
					// Maps type "0" to dining, "1" to hotel, "2" to recreation, and any other
					// value to shopping.
					InitMainApplication.setTmpMap(
							"resource_type",
							type.equals("0") ? "dining"
									: type.equals("1") ? "hotel"
											: type.equals("2") ? "recreation"
													: "shopping");
					Log.e(type.equals("0") ? "dining" : type.equals("1") ? "hotel"
							: type.equals("2") ? "recreation" : "shopping");
					PageHelper.startActivity(getActivity(),
							new Resource_detail_Activity(), bundle);

				}
			} else {
				// Without a network connection the detail screen is not opened.
				ShowToast.showText("网络错误,无法查看详细信息");
			}
		} catch (Exception e) {
		}

	}
}
