/*
 * Binds article maps to list rows, each showing a cover image loaded through Glide plus a title
 * and a summary. It keeps the very list it is given, so the owner can append to that list and call
 * notifyDataSetChanged, and emptyItem empties it for both. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.dravevel.android.yibin.article;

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
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 文章列表适配器
 */
public class Article_Activity_adapter extends BaseAdapter {
	private Activity context;
	ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Server root read once at construction; cover paths are appended to it.
	 */
	private String strRootUrl = InitMainApplication.getValbyKey("serverpath");
	/**
	 * One Glide RequestManager bound to the activity serves every row.
	 */
	private RequestManager requestManager;

	public Article_Activity_adapter(Activity context,ArrayList<HashMap<String, Object>> listItem) {
		super();
		this.context = context;
		this.listItem = listItem;
		requestManager = Glide.with(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return listItem != null ? listItem.size() : 0;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	/**
	 * getView方法
	 * @method_name: getView
	 * @params :[position, convertView, parent]
	 **/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new views are inflated and given a ViewHolder; a recycled view reuses the holder in
		// its tag and skips the findViewById lookups.
		if (convertView == null) {
			//初始化
			convertView = LayoutInflater.from(context).inflate(R.layout.article_activity_listview_item, null);
			// 初始化视图
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 添加数据
		HashMap<String, Object> item = listItem.get(position);
		// A missing cover leaves picpath empty, so the request goes to the bare server root and
		// falls back to the tip image on error.
		String picpath = "";

		if (HelpUtils.isnotNull(item.get("cover"))) {
			picpath = item.get("cover").toString();
		}

		// Backslashes become slashes, so a cover of img\a.jpg loads from serverpath + img/a.jpg.
		picpath = picpath.replaceAll("\\\\", "/");
		//加载图片，添加到控件
		requestManager.load(strRootUrl+picpath)
				.transform(new GlideRoundTransform(context, 10))
				.placeholder(R.drawable.tip_no_data_pic)
				.error(R.drawable.tip_no_data_pic)
				.into(holder.ivIcon);
		// A missing title or titcont shows 暂无 instead.
		String yname = "暂无";
		String desc = "暂无";
		if(HelpUtils.isnotNull(item.get("title"))){
			yname = item.get("title").toString();
		}
		if(HelpUtils.isnotNull(item.get("titcont"))){
			desc = item.get("titcont").toString();
		}
		holder.tvName.setText(yname);
		holder.tvDesc.setText(desc);
		return convertView;
	}

	/**
	 * 添加
	 * @method_name: addItem
	 * @params :[list]
	 **/
	public void addItem(List<HashMap<String, Object>> list) {
		// Appends without notifying; the caller must call notifyDataSetChanged.
		for (int i = 0; i < list.size(); i++)
			listItem.add(list.get(i));
	}
	/**
	 * 列表清空
	 * @method_name: emptyItem
	 **/
	public void emptyItem() {
		// Clears the shared list in place, so the owner's reference empties too.
		if (listItem != null) {
			listItem.clear();
		}
	}

	static class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvDesc;

		private ViewHolder(View v) {
			ivIcon = (ImageView) v.findViewById(R.id.iv_item_article_icon);
			tvName = (TextView) v.findViewById(R.id.tv_item_article_name);
			tvDesc = (TextView) v.findViewById(R.id.tv_item_article_desc);
		}
	}
}
