/*
 * Binds each forecast map to a row with day and night weather icons, weekday, date and a summary
 * line. getView reuses recycled rows through a ViewHolder stored in the view's tag. It builds the
 * icon drawable names from the w1 and w2 values, splits tdate into date and weekday, and joins wt,
 * t1, t2 and wind into one line.
 */
package com.dravevel.android.yibin.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ZAnimation;

/**
 * 	天气页面 得到的数据数据解析
 */
public class Weather_Activity_adapter extends BaseAdapter {

	private Context context = null;
	/**
	 * This is the same list object the activity passes in; the adapter does not copy it.
	 */
	ArrayList<HashMap<String, Object>> listItem;

	public Weather_Activity_adapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
		this.context = context;
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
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

	// position : 当前适配器所在的位置，因为这里是将数据源的对象一个一个显示出来的，所以position也表示数据集的下标
	// convertView : 一个View的缓存，如果不为空的话，nako你就不需要新建View，而是直接使用这个View；
	// 如果为空，则返回一个新的View；这是ListView能够优化性能的关键点
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder is taken
		// from the tag set here.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.weather_activity_listview_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The icon tags are position+1 and position+10. Both are reset on every bind, so recycled
		// rows carry the current position.
		holder.ivDay.setTag(position + 1);      // 白天图标的标记
		holder.ivNight.setTag(position + 10);   // 夜间图标的标记
		// 设置此控件的图片或者背景图
		if (listItem.get(position) != null) {
			// The drawable name is "d" or "n" followed by the code, for example w1 of 3 gives "d3"
			// and w2 of 7 gives "n7".
			holder.ivDay.setImageResource(UIHelper.getResourceId("d" + listItem.get(position).get("w1")));
			holder.ivNight.setImageResource(UIHelper.getResourceId("n" + listItem.get(position).get("w2")));
			// 设置日期和时间
			String tdate = (String) listItem.get(position).get("tdate");
			String[] date = null;
			// The literal text "null" and the empty string both count as no date, which blanks
			// both date fields.
			if (!tdate.equals("null") && !tdate.equals("")) {
				// Splits on two spaces into date and weekday. date[1] only exists when the text
				// holds that separator; without it the weekday is left blank.
				date = tdate.split("  ");
			}
			holder.tvDay.setText((date != null && date.length > 1) ? date[1] : "");
			// In the date part, 年 and 月 become dots and 日 is removed.
			holder.tvDate.setText((date != null) ? date[0].replace("年", ".").replace("月", ".").replace("日", "") : "");
			// 设置天气、温度和风力
			String desc = listItem.get(position).get("wt").toString() + "  " + listItem.get(position).get("t1") + "~"
					+ listItem.get(position).get("t2") + "℃" + "  风力:" + listItem.get(position).get("wind").toString();
			holder.tvWeather.setText(desc);
		}
		// 设置view样式动画
		ZAnimation.setScaleAnima(view);
		return view;
	}

	static class ViewHolder {
		private ImageView ivDay, ivNight;
		private TextView tvDay, tvDate, tvWeather;

		private ViewHolder(View view) {
			ivDay = (ImageView) view.findViewById(R.id.iv_item_weather_day);
			ivNight = (ImageView) view.findViewById(R.id.iv_item_weather_light);

			tvDay = (TextView) view.findViewById(R.id.tv_weather_item_day);
			tvDate = (TextView) view.findViewById(R.id.tv_weather_item_date);
			tvWeather = (TextView) view.findViewById(R.id.tv_weather_item_weather);
		}
	}

}
