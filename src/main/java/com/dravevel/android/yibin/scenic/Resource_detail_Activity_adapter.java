/*
 * Shows a list of row maps as item_resource rows. Each row gets an image loaded through Glide from
 * the server root plus the row's logosmall path, and texts taken from keys such as tag, name,
 * summary, price and exponent. One click listener, created on the first getView call, serves the
 * go and phone buttons of every row. Each button carries its row position, so the listener reads
 * the row from the same list the adapter shows. addItem and emptyItem change that list in place
 * and do not call notifyDataSetChanged, so the caller must.
 */
package com.dravevel.android.yibin.scenic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.yibin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.GlideRoundTransform;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.CenterButton;

public class Resource_detail_Activity_adapter extends BaseAdapter{
	private String addr;
    /**
     * Read once when the adapter is built and put in front of every image path.
     */
    private String strRootUrl = InitMainApplication.getValbyKey("serverpath");
	private ArrayList<HashMap<String, Object>> listItem;
	private Activity context;
    private int index;
	/**
	 * Shared by every row because it reads the row from the clicked button's index rather than
	 * from a captured position.
	 */
	IOnClickListener onclickListener = null;
	private RequestManager requestManager;

	public Resource_detail_Activity_adapter(Activity c,
			ArrayList<HashMap<String, Object>> listItem2)
	{
		context = c;
		listItem = listItem2;
         requestManager =  Glide.with(context);
	}
	

	public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of failing.
		return listItem != null? listItem.size():0;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		 // Unlike getCount, this does not check for a null list.
		 return listItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is rebound; a new one is inflated only when none is offered.
		View v = convertView;
		//初始化OnclickListener
    	if (onclickListener == null )onclickListener = new IOnClickListener();
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_resource,
					null);
		}
		// 获取对象
		ViewHolder holder = (ViewHolder) v.getTag();
		// The holder is stored as the view's tag so the findViewById lookups run once per inflated
		// view.
		if (holder == null) {
			holder = new ViewHolder(v);
			v.setTag(holder);
		}

		HashMap<String, Object> rowData = listItem.get(position);

        // 把数据更新到视图(1)
        String logosmalliconURL = HelpUtils.isnotNull(rowData.get("logosmall")) ? rowData.get("logosmall").toString() : "";
        // Each backslash becomes a forward slash, e.g. "upload\pic.png" becomes "upload/pic.png"
        // before it is joined to the root URL.
        logosmalliconURL = logosmalliconURL.replaceAll("\\\\", "/");
        // The same drawable shows while loading and on failure; an empty logosmall still requests
        // the bare root URL.
        requestManager.load(strRootUrl+logosmalliconURL).transform(new GlideRoundTransform(context, 8)).placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(holder.ivPicture);

		// 把数据更新到视图(1)
        String tag = HelpUtils.isnotNull(rowData.get("tag")) ? rowData.get("tag").toString() : "";
		if (HelpUtils.isnotNull(tag)) {
            holder.tvTag1.setVisibility(View.VISIBLE);
			// Only the first tag is shown, e.g. "park,river" shows "park".
			if (tag.contains(",")) {
				String[] tags = tag.split(",");
				holder.tvTag1.setText(tags[0]);
			}else {
				holder.tvTag1.setText(tag);
			}
		}else {
            holder.tvTag1.setVisibility(View.GONE);
		}
        String name = HelpUtils.isnotNull(rowData.get("name")) ? rowData.get("name").toString() : "暂无";
		holder.tvName.setText(name);
        String descrip = HelpUtils.isnotNull(rowData.get("summary")) ? rowData.get("summary").toString() : "暂无介绍";
		holder.tvDescription.setText(HelpUtils.getTxt(descrip,25));
        addr = HelpUtils.isnotNull(rowData.get("address")) ? rowData.get("address").toString() : "暂无";
		addr = "地址:" + addr ;
		// Without a price, the price and its unit label are hidden and the text is cleared, so a
		// recycled row keeps no old price.
		if(HelpUtils.isnotNull(rowData.get("price"))){
			holder.tvdanwei.setVisibility(View.VISIBLE);
			holder.tvPrices.setVisibility(View.VISIBLE);
            holder.tvPrices.setText(rowData.get("price")+"");
		}else{
			holder.tvdanwei.setVisibility(View.GONE);
			holder.tvPrices.setVisibility(View.GONE);
            holder.tvPrices.setText("");
		}
		if(HelpUtils.isnotNull(rowData.get("exponent"))){
            // A numeric string such as "4.5" gives 4.5 stars; a missing value shows 1.
            holder.rbGrade.setRating(Float.parseFloat(rowData.get("exponent").toString()));
		}else{
            holder.rbGrade.setRating(1);
		}
		// The position is set again on every bind because a recycled view may now show another
		// row.
		holder.cbGo.setIndex(position);
		holder.cbPhone.setIndex(position);
		holder.cbGo.setOnClickListener(onclickListener);
		holder.cbPhone.setOnClickListener(onclickListener);
		return v;
	}

	/**
	 * Holds the looked-up child views of one row view.
	 */
	static class ViewHolder {
		private CenterButton cbGo;
		private CenterButton cbPhone;
		TextView tvGradeName;
		TextView tvTag1;
		ImageView ivPicture;
		TextView tvName;

		TextView tvDescription;
		TextView tvStart;
		TextView tvPrices;
        LinearLayout llPrices;
		TextView tvdanwei;
		RatingBar rbGrade;
		RelativeLayout rlGrade;
		TextView tvSign;

		public ViewHolder(View v) {
			tvGradeName = (TextView) v.findViewById(R.id.tv_item_nearby_gradeName);
			ivPicture = (ImageView) v.findViewById(R.id.iv_item_nearby_picture);
			tvName = (TextView) v.findViewById(R.id.tv_item_nearby_name);
			tvDescription = (TextView)v.findViewById(R.id.tv_item_nearby_description);
			tvTag1 = (TextView) v.findViewById(R.id.tv_item_nearby_tag1);
			rbGrade = (RatingBar) v.findViewById(R.id.ratingBar1);
			llPrices = (LinearLayout) v.findViewById(R.id.ll_item_nearby_prices);
			tvPrices = (TextView) v.findViewById(R.id.tv_item_nearby_prices);
			tvStart = (TextView) v.findViewById(R.id.tv_item_nearby_start);
			tvdanwei = (TextView) v.findViewById(R.id.tv_item_nearby_sign);
			rlGrade = (RelativeLayout) v.findViewById(R.id.rl_item_nearby_grade);
			cbGo = (CenterButton) v.findViewById(R.id.cb_item_resource_go);
			cbPhone = (CenterButton) v.findViewById(R.id.cb_item_resource_phone);
		}
	}

	class IOnClickListener implements View.OnClickListener{
    	private IOnClickListener instance = null;
    	private IOnClickListener(){};
    	public IOnClickListener getInstance(){
    		if (instance == null) instance = new IOnClickListener();
    		return instance;
    	}
		public void onClick(View v) {
			// Stored in the adapter field, so the last clicked row stays recorded after the click.
			index = ((CenterButton)v).getIndex();
			HashMap<String, Object> rowData = null;
			if(listItem != null)rowData = listItem.get(index);
			switch (v.getId()) {
				case R.id.cb_item_resource_go:
					// Both coordinates are needed; they go as "latitude,longitude", e.g. 28.7 and
					// 104.6 become "28.7,104.6".
					if(rowData!=null&& HelpUtils.isnotNull(rowData.get("longitude"))
						&&HelpUtils.isnotNull(rowData.get("latitude"))) {
						Bundle bundle = new Bundle();
						bundle.putString("endPoints", rowData.get("latitude") + "," + rowData.get("longitude"));
						PageHelper.startActivity(context, new zNaviRouteActivity(), bundle);
                    }else {
						// A row without a name gets no toast, so the click does nothing.
						if(rowData!=null&& HelpUtils.isnotNull((String) rowData.get("name"))) {
							ShowToast.showText("暂无商家详细位置信息！");
						}
					}

					break;
				case R.id.cb_item_resource_phone:
					// Errors while dialing are caught and ignored, so the click then does nothing.
					try {
						if(rowData!=null&& HelpUtils.isnotNull(rowData.get("phone"))) {
							PhoneUtils.justCall(context, rowData.get("phone").toString());
						}else {
							ShowToast.showText("暂无商家电话信息！");
						}
					} catch (Exception e) {
					}

					break;
				default:
					break;
			}

		}
    	
    }

	//添加数据
	public void addItem(List<HashMap<String, Object>> list) {
		// The rows are appended to the adapter's list; that list must be non-null before this is
		// called.
		for (int i = 0; i < list.size(); i++) {
			// Each row is appended in order; an empty list changes nothing.
			listItem.add(list.get(i));
		}
	}
	
	//清除数据
	public void emptyItem() {
		if(listItem!=null) listItem.clear();
	}
}
