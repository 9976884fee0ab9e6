/*
 * Renders guide rows, each an image and one text block, from a list of maps. getView reuses the
 * recycled row and the ViewHolder kept in its tag, loads the photo path, appended to the server
 * root, through Glide with rounded corners, and fills five labelled lines, using "暂无" for any
 * missing value. The list is held by reference, so rows the activity appends appear after
 * notifyDataSetChanged, and emptyItem clears the caller's list as well.
 */
package com.dravevel.android.yibin.guideinfo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.yibin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.GlideRoundTransform;
import z.com.systemutils.InitMainApplication;

public class Guideinfo_Activity_adapter  extends BaseAdapter{
	/**
	 * The caller's list object, not a copy.
	 */
	ArrayList<HashMap<String,Object>> listItem;
	private Activity context;
	private RequestManager requestManager;
	/**
	 * The server root is read once, when the adapter is created.
	 */
	private String strRootUrl = InitMainApplication.getValbyKey("serverpath");
	 
	public Guideinfo_Activity_adapter(Activity context, ArrayList<HashMap<String, Object>> listItem) {
		super();
		this.context = context;
		this.listItem = listItem;
		// Glide.with(context) ties image loads to the activity's lifecycle.
		requestManager = Glide.with(context);
	}
	@Override
	public int getCount() {
		return listItem != null ? listItem.size() : 0;
	}
 
	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
	 
		private ImageView ivIcon;
		private TextView tvInfo;
	 
		private ViewHolder(View view) {
			ivIcon = (ImageView) view.findViewById(R.id.iv_item_guide_icon);
			tvInfo = (TextView) view.findViewById(R.id.tv_item_guide_info);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.guideinfo_activity_listview_item, null);
		}
		// The holder is read from the tag on every call, so a recycled view that has no tag still
		// gets one.
		holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		String icon = "暂无";
		// A key missing from the row map reads as "null", so it shows as "暂无" too.
		if(!String.valueOf(listItem.get(position).get("photo")).equals("null") && !listItem.get(position).get("photo").equals("")) {
			icon = listItem.get(position).get("photo").toString();
		}
		// Turns backslashes into slashes; for example, upload\a.jpg becomes upload/a.jpg. A
		// missing photo leaves "暂无" appended to the root, and that load falls back to the error
		// image.
		icon = icon.replaceAll("\\\\", "/");
		requestManager.load(strRootUrl+icon).transform(new GlideRoundTransform(context,8))
				.placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(holder.ivIcon);
 
		String name = "暂无";
		// The String.valueOf test comes first, so equals is never called on a null value.
		if(!String.valueOf(listItem.get(position).get("name")).equals("null") && !listItem.get(position).get("name").equals("")) {
			name = listItem.get(position).get("name").toString();
		}
		String company = "暂无";
		if(!String.valueOf(listItem.get(position).get("company")).equals("null") && !listItem.get(position).get("company").equals("")) {
			company = listItem.get(position).get("company").toString();
		}
		String language = "暂无";
		if(!String.valueOf(listItem.get(position).get("language")).equals("null") && !listItem.get(position).get("language").equals("")) {
			language = listItem.get(position).get("language").toString();
		}
		String guidelevel = "暂无";
		if(!String.valueOf(listItem.get(position).get("guidelevel")).equals("null") && !listItem.get(position).get("guidelevel").equals("")) {
			guidelevel = listItem.get(position).get("guidelevel").toString();
		}
		String gender = "暂无";
		if(!String.valueOf(listItem.get(position).get("gender")).equals("null") && !listItem.get(position).get("gender").equals("")) {
			gender = listItem.get(position).get("gender").toString();
		}
		// Builds five lines joined by "\n": name, company, language, level and gender.
		String info = "姓名：" + name + "\n"
				+ "公司：" + company + "\n"
				+ "语言：" + language + "\n"
				+ "等级：" + guidelevel + "\n"
				+ "性别：" + gender;
		holder.tvInfo.setText(info);
		return convertView;
	}
	
	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged afterwards.
	 */
	public void addItem(List<HashMap<String, Object>> list)
	{
		for(int i = 0 ; i < list.size();i++)
		{
			listItem.add(list.get(i));
		}
	} 
	
	public void emptyItem()
	{
		// Clears the shared list, which the activity also holds.
		if(listItem !=null)listItem.clear();
	}

}
