/*
 * Fetches resource counts grouped by town for the type given in the fragment arguments and shows
 * them as cards that expand one at a time. The request callback parses the nested JSON into
 * FromTown objects, each holding a list of Countrys with two count/name pairs and two SType lists.
 * addData then builds one card per town, and addChild fills that card's child list. The childs
 * list, index and parentsize are shared with the two click listeners. Clicking a card header shows
 * only that card's child list. Clicking a child row turns its SType entries into Category objects
 * and opens the detail-types screen.
 */
package com.dravevel.android.yibin.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.Category;
import com.dravevel.android.yibin.common.Countrys;
import com.dravevel.android.yibin.common.FromTown;
import com.dravevel.android.yibin.common.IndexLinearLayout;
import com.dravevel.android.yibin.common.IndexTextView;
import com.dravevel.android.yibin.common.SType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * @描述: 按照地区查看资源
 */
public class ResourceFromTown extends Fragment {
	private LinearLayout llTowns;
	private String type;
	private ArrayList<FromTown> fromTowns;
	private ArrayList<Countrys> countrys;
	private ArrayList<SType> stypes01;
	private ArrayList<SType> stypes02;

	/**
	 * One child container per town, added by addChild in the same order as fromTowns, so entry i
	 * belongs to town i.
	 */
	private ArrayList<IndexLinearLayout> childs = new ArrayList<IndexLinearLayout>();
	/**
	 * Last clicked index, written by both listeners; for child rows it holds the encoded
	 * town*1000+child value.
	 */
	private int index = 0;
	private IOnClickListener onclickListener = new IOnClickListener();
	private ITVOnClickListener tvOnClickListener = new ITVOnClickListener();
	/**
	 * Number of town cards built; bounds the header-click loop over childs.
	 */
	private int parentsize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.from_town, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// getArguments() must be non-null and carry "type"; the value is sent as typeid and passed
		// on to the detail screen.
		type = getArguments().getString("type");
		llTowns = (LinearLayout) view.findViewById(R.id.ll_from_town);
		// The loading dialog shown here is closed at the start of the success callback.
		PhoneUtils.getLoading(getActivity(), 0, null, true).show();
		setNetData();
	}

	private void setNetData() {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("typeid", type);
		new AsynPost(
				InitMainApplication.getValbyKey("serverpath")
						+ "app/tongji2/resoureListByCountry.do", paramsmap, 1,
				new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						// Closing before parsing ensures the dialog goes away even if the JSON
						// below throws.
						PhoneUtils.closeLoading();
						try {
							JSONObject obj = new JSONObject(result);
							if (obj != null) {
								// 判断返回类型是否为空
								JSONArray array = obj.getJSONArray("rows");
								if (array != null) {
									// 解析类型json进list
									fromTowns = new ArrayList<FromTown>();
									for (int i = 0, size = array.length(); i < size; i++) {
										if (HelpUtils.isnotNull(array.get(i))) {
											JSONObject typeobj = array
													.getJSONObject(i);
											FromTown fromTown = new FromTown();
											fromTown.setRegion(typeobj
													.getString("region"));
											fromTown.setCountryName(typeobj
													.getString("countryName"));
											fromTown.setCount1(typeobj
													.getString("count1"));
											fromTown.setCount2(typeobj
													.getString("count2"));
											fromTown.setName1(typeobj
													.getString("count1Name"));
											fromTown.setName2(typeobj
													.getString("count2Name"));

											if (HelpUtils.isnotNull(typeobj
													.get("countrys"))) {
												JSONArray countryArray = typeobj
														.getJSONArray("countrys");
												// A new list per town, so each FromTown keeps its
												// own Countrys even though the field is reused.
												countrys = new ArrayList<Countrys>();
												Countrys country;
												JSONObject countryObj;
												SType stype;
												for (int j = 0, countrysize = countryArray
														.length(); j < countrysize; j++) {
													if (HelpUtils
															.isnotNull(countryArray
																	.get(j))) {
														countryObj = countryArray
																.getJSONObject(j);
														country = new Countrys();
														// These count1/count2 values are replaced by the
														// type_01/type_02 counts when a "type" array is
														// present.
														country.setRegion(countryObj.getString("region"));
														country.setCountryName(countryObj.getString("countryName"));
														country.setCount1(countryObj.getString("count1"));
														country.setCount2(countryObj.getString("count2"));
														if (HelpUtils
																.isnotNull(countryObj
																		.get("type"))) {
															JSONArray typeArray = countryObj
																	.getJSONArray("type");
															JSONObject stypeobj;
															// Only the first element of the "type" array is
															// read.
															stypeobj = typeArray
																	.getJSONObject(0);
															JSONObject type01obj;
															type01obj = stypeobj
																	.getJSONObject("type_01");
															country.setCount1(type01obj
																	.getString("count"));
															country.setName1(type01obj
																	.getString("name"));
															if (HelpUtils
																	.isnotNull(type01obj
																			.get("stype"))) {
																JSONArray stype01Array = type01obj
																		.getJSONArray("stype");
																// A new list per country, so each Countrys gets its
																// own level entries.
																stypes01 = new ArrayList<SType>();
																JSONObject stype01Obj;
																for (int k = 0, stype01Size = stype01Array
																		.length(); k < stype01Size; k++) {
																	if (HelpUtils
																			.isnotNull(stype01Array
																					.get(k))) {
																		stype01Obj = stype01Array
																				.getJSONObject(k);
																		stype = new SType();
																		stype.setCount(stype01Obj.getString("count"));
																		stype.setResourcelevelName(stype01Obj.getString("resourcelevelName"));
																		stype.setResourcelevel(stype01Obj.getString("resourcelevel"));
																		stypes01.add(stype);
																	}
																}
																country.setStypes01(stypes01);
															}

															JSONObject type02obj;
															type02obj = stypeobj
																	.getJSONObject("type_02");
															country.setCount2(type02obj
																	.getString("count"));
															country.setName2(type02obj
																	.getString("name"));
															if (HelpUtils
																	.isnotNull(type02obj
																			.get("stype"))) {
																JSONArray stype02Array = type02obj
																		.getJSONArray("stype");
																stypes02 = new ArrayList<SType>();
																JSONObject stype02Obj;
																for (int k = 0, stype02Size = stype02Array
																		.length(); k < stype02Size; k++) {
																	if (HelpUtils
																			.isnotNull(stype02Array
																					.get(k))) {
																		stype02Obj = stype02Array
																				.getJSONObject(k);
																		stype = new SType();
																		stype.setCount(stype02Obj
																				.getString("count"));
																		stype.setResourcelevelName(stype02Obj
																				.getString("resourcelevelName"));
																		stype.setResourcelevel(stype02Obj
																				.getString("resourcelevel"));
																		stypes02.add(stype);
																	}
																}
																country.setStypes02(stypes02);
															}
														}
														countrys.add(country);
													}
												}
												fromTown.setCountrys(countrys);
											}
											// A town with no "countrys" entry is still added, with
											// its country list unset.
											fromTowns.add(fromTown);
										}
									}
								}
							}
							// Reached only when parsing completes; any exception above leaves the
							// screen without cards.
							addData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
	}

	private void addData() {
		// Nothing to draw when the request produced no towns.
		if (fromTowns == null || fromTowns.size() < 1) {
			return;
		}
		parentsize = fromTowns.size();
		for (int i = 0; i < parentsize; i++) {
			View parentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_fragment_town_new, null);
			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 15 px bottom margin separates consecutive town cards.
			parames.setMargins(0, 0, 0, 15);

			ViewHolder holder = new ViewHolder(parentView);
			FromTown fromTown = fromTowns.get(i);
			holder.tvTownName.setText(fromTown.getCountryName());
			holder.tvNameOne.setText(fromTown.getName1() + "：");
			holder.tvNameTwo.setText(fromTown.getName2() + "：");
			String numOne = fromTown.getCount1();
			// Left-pads short counts so the columns roughly line up: "7" becomes four spaces plus
			// "7", "42" becomes two spaces plus "42", and three or more digits are left unchanged.
			holder.tvNumOne.setText(numOne.length() == 1 ? "    " + numOne
					: (numOne.length() == 2 ? "  " + numOne : numOne));
			String numTwo = fromTown.getCount2();
			holder.tvNumTwo.setText(numTwo.length() == 1 ? "    " + numTwo
					: (numTwo.length() == 2 ? "  " + numTwo : numTwo));

			// Also registers this card's child container in childs at position i.
			addChild(i, holder.llChild, fromTown);

			// Header and child container get the same index so a header click can find its
			// matching list.
			holder.illParent.setIndex(i);
			holder.llChild.setIndex(i);

			// Only the header is clickable; the child rows get their own listener in addChild.
			holder.illParent.setOnClickListener(onclickListener);

			llTowns.addView(parentView, parames);
		}
	}

	private void addChild(int position, IndexLinearLayout llChild,
			FromTown fromTown) {
		if (fromTown == null) {
			return;
		}
		ArrayList<Countrys> countrys = fromTown.getCountrys();
		Countrys country;
		IndexTextView tv;
		for (int i = 0, size = countrys.size(); i < size; i++) {
			country = countrys.get(i);
			tv = (IndexTextView) LayoutInflater.from(getActivity()).inflate(
					R.layout.only_textview, null);
			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Produces text such as "name（A：3；B：5）" from the country's two name/count pairs.
			tv.setText(country.getCountryName() + "（" + country.getName1()
					+ "：" + country.getCount1() + "；" + country.getName2() + "："
					+ country.getCount2() + "）");
			tv.setOnClickListener(tvOnClickListener);
			// The value joins region and name with "&"; nothing in this file reads it.
			tv.setValue(country.getRegion() + "&" + country.getCountryName());
			// index encodes the town position (thousands) and the child position
			tv.setIndex(position * 1000 + i);
			llChild.addView(tv, parames);

			// Only the first town starts expanded; the lists of all other towns are hidden.
			if (position != 0) {
				llChild.setVisibility(View.GONE);
			}
		}
		childs.add(llChild);
	}

	/**
	 * Makes town cards behave like an accordion: after a click, only the clicked card's child list
	 * is visible.
	 */
	class IOnClickListener implements View.OnClickListener {
		private IOnClickListener instance = null;

		private IOnClickListener() {
		}

		public IOnClickListener getInstance() {
			if (instance == null) {
				instance = new IOnClickListener();
			}
			return instance;
		}

		@Override
		public void onClick(View v) {
			// The cast holds because this listener is attached only to the IndexLinearLayout
			// headers.
			index = ((IndexLinearLayout) v).getIndex();
			switch (v.getId()) {
			case R.id.ill_item_fragment_town_parent:
				Log.e(index + "");
				// Shows the container whose index equals the clicked header's index and hides all
				// others, so clicking an open card leaves it open.
				for (int i = 0; i < parentsize; i++) {
					if (index == childs.get(i).getIndex()) {
						childs.get(i).setVisibility(View.VISIBLE);
					} else {
						childs.get(i).setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the views of one inflated town card so addData can fill them.
	 */
	static class ViewHolder {
		TextView tvTownName;
		TextView tvNameOne;
		TextView tvNameTwo;
		TextView tvNumOne;
		TextView tvNumTwo;
		IndexLinearLayout llChild;
		IndexLinearLayout illParent;

		public ViewHolder(View v) {
			this.tvTownName = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_name_new);
			this.tvNameOne = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_nameone_new);
			this.tvNameTwo = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_nametwo_new);
			this.tvNumOne = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_numone_new);
			this.tvNumTwo = (TextView) v
					.findViewById(R.id.tv_item_fragment_town_numtwo_new);
			this.llChild = (IndexLinearLayout) v
					.findViewById(R.id.ll_item_fragment_town_new);
			this.illParent = (IndexLinearLayout) v
					.findViewById(R.id.ill_item_fragment_town_parent);
		}
	}

	/**
	 * Opens the level breakdown for one child row, using the row's encoded index to find its town
	 * and country.
	 */
	class ITVOnClickListener implements View.OnClickListener {
		private IOnClickListener instance = null;

		private ITVOnClickListener() {
		}

		public IOnClickListener getInstance() {
			if (instance == null) {
				instance = new IOnClickListener();
			}
			return instance;
		}

		@Override
		public void onClick(View v) {
			index = ((IndexTextView) v).getIndex();
			// Decodes the index set in addChild, e.g. 2005 gives town 2 and child 5; this needs
			// fewer than 1000 children per town.
			int position = index / 1000;
			int childNum = index % 1000;
			if (fromTowns != null) {
				FromTown currentTown = fromTowns.get(position);
				if (currentTown != null) {
					Log.e(index + "");
					ArrayList<Category> categorys = new ArrayList<Category>();
					ArrayList<SType> types = new ArrayList<SType>();
					// The type_01 levels come first, then the type_02 levels, in one combined
					// list.
					types.addAll(currentTown.getCountrys().get(childNum)
							.getStypes01());
					types.addAll(currentTown.getCountrys().get(childNum)
							.getStypes02());
					Category category;
					SType sType;
					for (int i = 0, size = types.size(); i < size; i++) {
						sType = types.get(i);
						category = new Category();
						category.setCode(sType.getResourcelevel());
						category.setName(sType.getResourcelevelName());
						// Each count must be an integer string; parseInt throws otherwise and the
						// click is not handled.
						category.setCount(Integer.parseInt(sType.getCount()));
						categorys.add(category);
					}
					Bundle bundle = new Bundle();
					// id is sent as an empty string; the selection is carried by name, type and
					// region.
					bundle.putString("id", "");
					bundle.putString("name", currentTown.getCountrys()
							.get(childNum).getCountryName());
					bundle.putString("type", type);
					bundle.putString("region", currentTown.getCountrys()
							.get(childNum).getRegion());
					bundle.putSerializable("labels", categorys);
					PhoneUtils.hrefActivity(getActivity(),
							new Resource_detailtypes_Activity(), bundle, 0);
				} else {
					// Shown when the decoded town entry is null.
					ShowToast.showText("亲，该城镇暂无数据，先看看别的地区的吧！");
				}
			} else {
				// Shown when the town data has not been loaded yet.
				ShowToast.showText("亲，该城镇暂无数据，先看看别的地区的吧！");
			}
		}
	};
}
