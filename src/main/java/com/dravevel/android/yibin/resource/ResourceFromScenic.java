/*
 * Shows a paged, pull-to-refresh list of resources grouped by scenic spot, filtered by the "type"
 * fragment argument. After the view is created, initView wires up the list and requests page 1
 * through setNetData. The response goes first through checkRequestData, which can replace the list
 * with a tip screen, and then into setDataForListview, which either replaces or extends the list
 * and advances page. Each item's two category groups are flattened into "types", "names" and
 * "counts" strings. onItemClick parses "types" back into Category objects for the detail screen.
 * The callbacks share page, adapter, listItem and IS_LOAD_OVER.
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
import com.dravevel.android.yibin.common.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

@SuppressLint("ResourceAsColor")
public class ResourceFromScenic extends Fragment implements
		BListView.OnRefreshLoadingMoreListener, View.OnClickListener {

	private BListView listview = null;

	private ArrayList<Category> categorys;

	/**
	 * Backing list handed to the adapter: on page 1 it is replaced by the fetched list, and later
	 * pages are appended to it in place.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Next page to request, starting at 1; it grows after each rendered response and onRefresh
	 * resets it to 1.
	 */
	private int page = 1;

	private int pageSize = 10;

	private ImageView ivToTop = null;

	/**
	 * True when the last response held fewer than pageSize items; passed to onLoadMoreComplete.
	 */
	private boolean IS_LOAD_OVER = false;

	private FromScenicAdapter adapter = null;

	private String type;

	private RelativeLayout rl;

	private FrameLayout flToTop;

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

		// Arguments must carry a "type" string; it is sent as typeid on every request and copied
		// into each item map.
		type = getArguments().getString("type");
		listview = (BListView) view.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);
		listview.setDivider(getActivity().getResources().getDrawable(R.drawable.gray_listbg));
		listview.setDividerHeight(10);
		rl = (RelativeLayout) view
				.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout) view.findViewById(R.id.fl_totop);
		ivToTop = (ImageView) view.findViewById(R.id.iv_guideinfo_totop);
		ivToTop.setOnClickListener(this);
		// This loading dialog is closed in the success callback, so a request that never calls
		// success leaves it open.
		PhoneUtils.getLoading(getActivity(), 0, null, true).show();
		setNetData(page);
	}

	private void setNetData(final int nowpage) {
		Map<String, String> paramsmap = new HashMap<String, String>();

		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("typeid", this.type);
		paramsmap.put("page", nowpage + "");
		paramsmap.put("rows", pageSize + "");

		// The page number is fixed per call through nowpage, and the result arrives asynchronously
		// in success.
		new AsynPost(InitMainApplication
				.getValbyKey("serverpath") + "app/tongji2/resoureListByScenery.do",
				paramsmap, 1L, new CompleteFuncData() {

					@Override
					public void success(String result) {
						Log.e(result);
						PhoneUtils.closeLoading();
						// Returns false only for the first-page results "2" and "3", which have
						// already swapped in a tip screen.
						if (checkRequestData(result)) {
							try {
								ArrayList<HashMap<String, Object>> listvaluesnet = new ArrayList<HashMap<String, Object>>();

								JSONObject obj = new JSONObject(result);

								if (obj != null) {
									// A missing "rows" key throws and lands in the catch below.
									JSONArray array = obj.getJSONArray("rows");
									if (array != null) {
										int size = array.length();
										for (int i = 0; i < size; i++) {
											HashMap<String, Object> map = new HashMap<String, Object>();

											JSONObject typeobj = array
													.getJSONObject(i);
											map.put("type",
													ResourceFromScenic.this.type);
											map.put("id", typeobj.get("id"));
											map.put("logosmall",
													typeobj.get("logosmall"));
											map.put("name", typeobj.get("name"));
											map.put("longitude",
													typeobj.get("longitude"));
											map.put("latitude",
													typeobj.get("latitude"));
											map.put("exponent",typeobj.get("exponent"));
											map.put("resourcelevel",
													typeobj.get("resourcelevel"));
											map.put("maxbearing",
													typeobj.get("maxbearing"));

											// A "type" equal to an empty string or array means the
											// item has no category data, so no types, names or
											// counts keys are added and the item is kept with only
											// its base fields.
											if (!"".equals(typeobj.get("type")) && typeobj.getJSONArray("type").length() > 0) {

												JSONArray stype = typeobj
														.getJSONArray("type");

												JSONObject stypeobj = stype
														.getJSONObject(0);

												JSONObject type01obj = stypeobj
														.getJSONObject("type_01");

												// Example: type_01 {name A, count 3, stype [1-X,
												// 2-Y]} and type_02 {name B, count 0, stype [5-Z]}
												// give names "A$B", counts "3$0" and types
												// "1-X$2-Y&5-Z" after the final trim.
												String types = new String();
												String names = new String();
												String counts = new String();

												names = type01obj
														.getString("name");
												counts = type01obj
														.getString("count");

												JSONArray stypeArray1 = type01obj
														.getJSONArray("stype");
												if (stypeArray1 != null
														&& stypeArray1.length() >= 1) {

													int stypesize = stypeArray1
															.length();

													for (int j = 0; j < stypesize; j++) {
														JSONObject stypeobj_01 = stypeArray1
																.getJSONObject(j);
														types += stypeobj_01
																.get("resourcelevel")
																+ "-"
																+ stypeobj_01
																		.get("resourcelevelName")
																+ "$";

													}
													// Drops the trailing "$" and closes the first group
													// with "&".
													types = types.substring(0,
															types.length() - 1)
															+ "&";

												}

												JSONObject type02obj = stypeobj
														.getJSONObject("type_02");

												names += "$"
														+ type02obj
																.getString("name");

												counts += "$"
														+ type02obj
																.getString("count");

												JSONArray stypeArray2 = type02obj
														.getJSONArray("stype");

												if (stypeArray2 != null
														&& stypeArray2.length() >= 1) {

													int stypesize = stypeArray2
															.length();
													for (int j = 0; j < stypesize; j++) {
														JSONObject stypeobj_02 = stypeArray2
																.getJSONObject(j);
														types += stypeobj_02
																.get("resourcelevel")
																+ "-"
																+ stypeobj_02
																		.get("resourcelevelName")
																+ "$";

													}

												}
												// Format: "level-name$level-name&level-name$..." (groups split by '&')
												map.put("types",
														!"".equals(types) ? types
																.substring(0,
																		types
																				.length() - 1)
																: "");

												map.put("names", names);
												map.put("counts", counts);
											}
											listvaluesnet.add(map);
										}
									}
								}
								setDataForListview(listvaluesnet);
							} catch (Exception e) {
								// page is not advanced here, so the next refresh or load-more
								// requests the same page again.
								e.printStackTrace();
								ShowToast.showText("暂未获取到数据，请稍后再试");
								listview.onRefreshComplete();
								listview.onLoadMoreComplete(IS_LOAD_OVER);
							}
						}
					}

				}).execute();
	}

	/**
	 * Page 1 replaces the list and its adapter; any later page appends to the existing list.
	 */
	private void setDataForListview(
			ArrayList<HashMap<String, Object>> listItemData) {

		IS_LOAD_OVER = false;

		// With pageSize 10, a batch of 7 ends loading, while a full batch of 10 allows one more
		// request, which may come back empty.
		if (listItemData.size() == 0
				|| listItemData.size() < this.pageSize) {
			IS_LOAD_OVER = true;
		}

		// Only an empty first page shows the no-data view, whose click reloads through onRefresh.
		if (listItemData.size() == 0 && page == 1) {
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tipForNoData = getActivity().getResources().getString(R.string.tip_for_no_data);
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
			// After a refresh the old adapter is emptied and dropped, so the next step builds a
			// new one over the fresh list.
			if (adapter != null && page == 1) {
				adapter.emptyItem();
				adapter = null;
			}

			if (adapter == null && page == 1) {
				listItem = listItemData;
				adapter = new FromScenicAdapter(getActivity(), listItem);
				listview.setAdapter(adapter);
				page++;
			} else {

				listItem.addAll(listItemData);
				adapter.notifyDataSetChanged();
				page++;
			}
		}

		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	/**
	 * Screens raw results only while the first page is loading with no adapter; any exception, for
	 * example from a null result, is swallowed and the result passes as valid.
	 */
	protected boolean checkRequestData(String result) {

		try {

			if (adapter == null && page == 1) {
				if (result.equals("2")) {
					flToTop.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					String tipForNoNetwork = "暂无网络，请稍后再试";
					// Clicking the no-network tip opens the settings screen and then swaps in a
					// retry tip that reloads through onRefresh.
					new NodataListClickfun(rl, tipForNoNetwork,
							new NodataListClickfuninterface() {

								@Override
								public void returnclick() {
									HelpUtils.skipToSetting(getActivity());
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
								}
							});

					PhoneUtils.closeLoading();
					return false;
				} else if (result.equals("3")) {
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
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public void onsetPics(int tagposition, int itmeposition) {

	}

	@Override
	public void onRefresh() {

		// Resetting to 1 makes setDataForListview rebuild the adapter instead of appending.
		page = 1;
		setNetData(page);

	}

	@Override
	public void onLoadMore() {

		setNetData(page);
		// Completion is signalled right away with the current flag, before the new page arrives;
		// setDataForListview signals it again later.
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	@Override
	public void onLoadMoreAuto(AbsListView view) {
		int position = view.getLastVisiblePosition();
		int totalcount = adapter.getCount();
		// Auto-loading fires only when the last visible position is exactly one past the adapter's
		// item count.
		if (position == totalcount + 1) {
			listview.setonautoLoadMoreLoading();

			setNetData(page);
		}

	}

	@Override
	public void setRefresh(TextView tv) {
		// Shows the current time as the refresh timestamp.
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		HashMap<String, Object> item = null;
		if (adapter != null) {
			// The click position is shifted down by one before it is looked up in the adapter.
			item = adapter.getItem(position - 1);
		}

		if (!InitMainApplication.gethaveNet(getActivity())) {
			ShowToast.showText("网络错误,无法查看详细信息");
		} else {
			if (item != null) {
				// Items without category data have no "counts" key; "0$0" means both groups report
				// zero.
				if (item.get("counts") == null || item.get("counts").equals("0$0")) {
					ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
				} else {
					categorys = new ArrayList<>();
					// Example: "1-X$2-Y&5-Z" splits into groups "1-X$2-Y" and "5-Z", giving
					// categories 1/X, 2/Y and 5/Z. An empty types string yields no category and
					// falls through to the toast.
					String[] types = ("" + item.get("types")).split("&");
					int size = 0;
					if (types != null) {
						size = types.length;
					}
					for (int i = 0; i < size; i++) {
						String[] stypes = types[i].split("\\$");
						int ssize = 0;
						if (stypes != null) {
							ssize = stypes.length;
						}
						for (int j = 0; j < ssize; j++) {
							Category category = new Category();
							String[] split = stypes[j].split("-");
							// An entry without its "-name" part (or an empty types string) adds
							// no category.
							if (split.length > 1) {
								category.setCode(split[0]);
								category.setName(split[1]);
								categorys.add(category);
							}
						}
					}
					// The detail screen gets the item's id, name and type, the parsed categories
					// as "labels", and an empty region.
					if (categorys != null && categorys.size() >= 1) {
						Bundle abundle = new Bundle();
						abundle.putString("id", "" + item.get("id"));
						abundle.putString("name", "" + item.get("name"));
						abundle.putString("type", "" + item.get("type"));
						abundle.putSerializable("labels", categorys);
						abundle.putString("region", "");
						PhoneUtils.hrefActivity(getActivity(),
								new Resource_detailtypes_Activity(), abundle,
								0);

					} else {
						ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The to-top button scrolls the list back to its first row.
		listview.setSelection(0);
	}

}
