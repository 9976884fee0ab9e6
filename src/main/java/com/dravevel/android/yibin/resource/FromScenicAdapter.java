/*
 * Binds the scenic-spot rows of a list, where each row is a HashMap from the server, to a recycled
 * item layout: capacity, level tag, rating, name, a rounded logo loaded with Glide, and two
 * category labels with their counts. Each row has two clickable areas, and getView stamps both
 * with the row position. One shared IOnClickListener reads that position back, checks the network,
 * and calls skipPre for the first area or skip for the second. Both methods parse the row's
 * "types" string into a Category list and open the detail-types screen with a Bundle. The row list
 * is the caller's own list and is changed in place.
 */
package com.dravevel.android.yibin.resource;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.Category;
import com.dravevel.android.yibin.common.IndexLinearLayout;
import com.dravevel.android.yibin.common.IndexTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.GlideRoundTransform;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class FromScenicAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder holder;
	private Activity context;
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Set by the click listener from the clicked layout's stored index just before the row is
	 * looked up.
	 */
	private int index;// 将要执行监听事件的item
	/**
	 * Created on the first getView and then shared by the clickable areas of every row.
	 */
	IOnClickListener onclickListener = null;
	private ArrayList<Category> categorys;
	/**
	 * Read once when the adapter is built and used as the prefix of every logo path.
	 */
	private String strRootUrl=InitMainApplication.getValbyKey("serverpath");
	private RequestManager requestManager;
	/**
	 * The list reference is stored as given, so addItem and emptyItem also change the caller's
	 * list.
	 */
	public FromScenicAdapter(Activity context, ArrayList<HashMap<String, Object>> listItem) {
		this.context = context;
		this.listItem = listItem;
		this.requestManager=Glide.with(context);
	}

	@Override
	public int getCount() {
		return listItem != null ? listItem.size() : 0;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (onclickListener == null) {
			onclickListener = new IOnClickListener();
		}
		// A recycled view keeps its ViewHolder in its tag, so the findViewById lookups run only
		// once per inflated view.
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_fragment_scenic, null);
		}
		holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}

		// An exception here, such as Float.parseFloat on a non-numeric exponent, ends binding for
		// every field after it in this row.
		try {
			HashMap<String, Object> item = listItem.get(position);
			if (item != null) {
				// A missing value or an exact "0" is shown as unknown, and every other value gets
				// the per-day unit.
				String maxNum = item.get("maxbearing")+"";
				if (maxNum.equals("0") || !HelpUtils.isnotNull(item.get("maxbearing"))) {
					maxNum = "未知";
				} else {
					maxNum += "人/天";
				}
				holder.tvMaxBearing.setText("景区最大容客量：" +maxNum);
				// A missing level is shown as an empty tag.
				String level=HelpUtils.isnotNull(item.get("resourcelevel")) ? item.get("resourcelevel").toString() : "";
				// Only the part before the first comma is shown, and a value starting with "A"
				// gets the scenic-level suffix; for example "AAAA,x" becomes "AAAA级景区" and "x,y"
				// becomes "x".
				if (level.startsWith("A")) {//A级景区
					holder.tvLevel.setText((level.contains(",") ? level.split(",")[0] : level) + "级景区");
				}else{
					holder.tvLevel.setText((level.contains(",") ? level.split(",")[0] : level));
				}
				if (HelpUtils.isnotNull(item.get("exponent"))){
					// A missing exponent shows one star.
					holder.ratingBar.setRating(Float.parseFloat(item.get("exponent").toString()));
				}else{
					holder.ratingBar.setRating(1f);
				}
				holder.tvName.setText(HelpUtils.isnotNull(item.get("name")) ? item.get("name") + "" : "暂无");
				String path="" ;
				if(!HelpUtils.isnotNull((String)item.get("logosmall"))){
					path="" ;
				}else{
					path=item.get("logosmall").toString();
				}
				// Backslashes become forward slashes before the path is appended to the server
				// root, so "pic\a.jpg" becomes "pic/a.jpg"; a missing logo requests the bare root.
				path=path.replaceAll("\\\\", "/");
				// Corners are rounded with radius 8, and the same drawable serves as both
				// placeholder and error image.
				requestManager.load(strRootUrl+path)
						.transform(new GlideRoundTransform(context, 8))
						.placeholder(R.drawable.tip_no_data_pic)
						.error(R.drawable.tip_no_data_pic).into(holder.wivIcon);
				// Names are "$"-separated, first then second category: "x$y" fills both labels,
				// and a missing part, or a missing or empty value, shows as unknown.
				String[] name = HelpUtils.isnotNull(item.get("names")) ? item.get("names").toString().split("\\$") : new String[0];
				holder.tvTypeOneName.setText(name != null && name.length >= 1 ? name[0] : "未知");
				holder.tvTypeTwoName.setText(name != null && name.length >= 2 ? name[1] : "未知");
				// Counts follow the same "$" order as the names, so "3$5" shows 3 and 5. split
				// drops trailing empty parts, so "3$" gives one part and the second count shows
				// "0".
				String[] num = HelpUtils.isnotNull(item.get("counts")) ? item.get("counts").toString().split("\\$") : new String[0];
				holder.tvTypeOneNum.setText(num != null && num.length >= 1 ? num[0] : "0");
				holder.tvTypeTwoNum.setText(num != null && num.length >= 2 ? num[1] : "0");
			}
		} catch (Exception e) {

		}
		// Views are recycled, so both layouts get this row's position again on every bind. The
		// listener relies on that position to find the row.
		holder.illTypeOne.setIndex(position);
		holder.illTypeTwo.setIndex(position);
		holder.illTypeOne.setOnClickListener(onclickListener);
		holder.illTypeTwo.setOnClickListener(onclickListener);
		return view;
	}

	/**
	 * Holds the row's child views so each bind skips the findViewById lookups.
	 */
	static class ViewHolder {
		public ViewHolder(View v) {
			wivIcon = (ImageView) v.findViewById(R.id.wiv_item_fragment_scenic);
			tvName = (TextView) v.findViewById(R.id.tv_item_fragment_scenic_name);
			tvTypeOneNum = (IndexTextView) v.findViewById(R.id.tv_item_frgament_scenic_typeone_num);
			tvTypeTwoNum = (IndexTextView) v.findViewById(R.id.tv_item_frgament_scenic_typetwo_num);
			tvTypeOneName = (TextView) v.findViewById(R.id.tv_item_frgament_scenic_typeone_name);
			tvTypeTwoName = (TextView) v.findViewById(R.id.tv_item_frgament_scenic_typetwo_name);
			illTypeOne = (IndexLinearLayout) v.findViewById(R.id.ll_item_frgament_scenic_typeone);
			illTypeTwo = (IndexLinearLayout) v.findViewById(R.id.ll_item_frgament_scenic_typetwo);
			tvLevel = (TextView) v.findViewById(R.id.tv_item_fromscenic_tag);
			ratingBar = (RatingBar) v.findViewById(R.id.ratingbar_item_fromscenic);
			tvMaxBearing = (TextView) v.findViewById(R.id.tv_item_fromscenic_max_visitors);
		}

		ImageView wivIcon;
		TextView tvName, tvTypeOneName, tvTypeTwoName;
		IndexTextView tvTypeOneNum, tvTypeTwoNum;
		IndexLinearLayout illTypeOne, illTypeTwo;
		TextView tvLevel,tvMaxBearing;
		RatingBar ratingBar;
	}

	/**
	 * Appends to the shared list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void addItem(List<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			this.listItem.add(list.get(i));

		}
	}

	/**
	 * Clears the shared list in place, which also empties the caller's list.
	 */
	public void emptyItem() {
		if (this.listItem != null) {
			this.listItem.clear();
		}
	}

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
			// The cast holds because this listener is attached only to the two IndexLinearLayout
			// areas in getView.
			index = ((IndexLinearLayout) v).getIndex();
			HashMap<String, Object> item = null;
			if (listItem != null) {
				item = listItem.get(index);
			}
			switch (v.getId()) {
			case R.id.ll_item_frgament_scenic_typeone:
				// With no network only a toast is shown; otherwise a non-null row is routed by
				// which area was clicked.
				if (!(InitMainApplication.gethaveNet(context))) {
					ShowToast.showText("网络错误,无法查看详细信息");
				} else if (InitMainApplication.gethaveNet(context) && item != null) {
					skipPre(item);
				}
				break;
			case R.id.ll_item_frgament_scenic_typetwo:
				if (!(InitMainApplication.gethaveNet(context))) {
					ShowToast.showText("网络错误,无法查看详细信息");
				} else if (InitMainApplication.gethaveNet(context) && item != null) {
					skip(item);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Opens the detail screen for the first category. It stops with a toast when the first count
	 * is "0", as in "0$5", while "3$0" proceeds. "types" holds groups joined by "&", each holding
	 * "$"-separated "code-name" entries. For example, "01-a$02-b&03-c" yields categories 01, 02
	 * and 03 in that order.
	 */
	public void skipPre(HashMap<String, Object> item) {
		String counts = item.get("counts")+"";
		if (counts.equals("0$0") || "".equals(counts) || counts.split("\\$") == null
				|| counts.split("\\$").length == 0 || counts.split("\\$")[0].equals("0")) {
			ShowToast.showText("该分类下暂无数据，先看看其它的吧！");
		} else {
			categorys = new ArrayList<>();
			String typesStr = item.get("types")+"";
			String[] type = typesStr.split("&");
			int sizeType = type != null ? type.length : 0;
			for (int i = 0; i < sizeType; i++) {
				String[] typeAttr = type[i].split("\\$");
				int sizeTypeAttr = typeAttr != null ? typeAttr.length : 0;
				for (int j = 0; j < sizeTypeAttr; j++) {
					Category category = new Category();
					String[] typeInner = typeAttr[j].split("-");
					// An entry without its "-name" part (or an empty types value) adds no
					// category.
					if (typeInner.length > 1) {
						category.setCode(typeInner[0]);
						category.setName(typeInner[1]);
						categorys.add(category);
					}
				}
			}
			if (categorys == null || categorys.size() < 1) {
				ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");

			} else {
				// The screen receives the row's id, name and type, the parsed categories as
				// "labels", and an empty region.
				Bundle abundle = new Bundle();
				abundle.putString("id", item.get("id") + "");
				abundle.putString("name", item.get("name") + "");
				abundle.putString("type", item.get("type") + "");
				abundle.putSerializable("labels", categorys);
				abundle.putString("region", "");
				PhoneUtils.hrefActivity(context, new Resource_detailtypes_Activity(), abundle, 0);
			}
		}
	}


	/**
	 * Works like skipPre but for the second category. It needs at least two count parts with a
	 * second part other than "0", so "3$" stops with a toast. It walks the "&" groups from last to
	 * first, so "A&B" lists B's entries before A's, while entries within a group keep their order.
	 */
	public void skip(HashMap<String, Object> item) {
		String counts = item.get("counts") +"";
		if (counts.equals("0$0") || "".equals(counts) || counts.split("\\$") == null
				|| counts.split("\\$").length < 2 || counts.split("\\$")[1].equals("0")) {
			ShowToast.showText("该分类下暂无数据，先看看其它的吧！");
		} else {
			categorys = new ArrayList<>();
			String str =  item.get("types")+"";
			String[] type = str.split("&");
			int sizeType = type != null ? type.length : 0;
			for (int i = sizeType - 1; i >= 0; i--) {
				String[] typeAttr = type[i].split("\\$");
				int sizeTypeAttr = typeAttr != null ? typeAttr.length : 0;
				for (int j = 0; j < sizeTypeAttr; j++) {
					Category category = new Category();
					String[] typeInner = typeAttr[j].split("-");
					if (typeInner.length > 1) {
						category.setCode(typeInner[0]);
						category.setName(typeInner[1]);
						categorys.add(category);
					}
				}
			}
			if (categorys == null || categorys.size() < 1) {
				ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
			} else {
				Bundle abundle = new Bundle();
				abundle.putString("id",item.get("id")+"");
				abundle.putString("name", item.get("name")+"");
				abundle.putString("type", item.get("type")+"");
				abundle.putSerializable("labels", categorys);
				abundle.putString("region", "");
				PhoneUtils.hrefActivity(context, new Resource_detailtypes_Activity(), abundle, 0);
			}
		}
	}
}
