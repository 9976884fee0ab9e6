/*
 * List adapter for trip summaries. Each row loads the trip image through Glide with rounded
 * corners and shows the day count and the trip name. Image paths are joined to the server root
 * read once when the adapter is created.
 */
package com.dravevel.android.yibin.journey;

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

import z.com.basic.GlideRoundTransform;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class RouteListAdapter extends BaseAdapter {

    private Activity context;

    ArrayList<HashMap<String, Object>> listItem;

    private RequestManager requestManager;

    /**
     * Read once when the adapter is created, so every image URL in this adapter uses the same
     * root.
     */
    private String strRootUrl = InitMainApplication.getValbyKey("serverpath");

    public RouteListAdapter(Activity context, ArrayList<HashMap<String, Object>> listItem) {
        this.context = context;
        this.listItem = listItem;
        // Glide requests are tied to the activity passed in.
        requestManager = Glide.with(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_road, null);
        }
        // The holder saved in the row's tag lets recycled rows skip the view lookups.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        HashMap<String, Object> item = listItem.get(position);
        if (item != null) {
            // A missing image becomes "", so the request goes to the bare root and the error
            // drawable is shown if it fails.
            String image = !HelpUtils.isnotNull(item.get("image")) ? "" : item.get("image").toString();
            // The regex matches one backslash, so "upload\pic.jpg" becomes "upload/pic.jpg" before
            // it is joined to the root.
            image = image.replaceAll("\\\\", "/");
            // Corners are rounded with radius 8, and the same drawable serves as placeholder and
            // error image.
            requestManager.load(strRootUrl + image)
                    .transform(new GlideRoundTransform(context, 8))
                    .placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic)
                    .into(holder.ivIcon);

            // An empty days value shows "1"; a row with no "days" key throws on toString.
            String day = !HelpUtils.isnotNull(item.get("days").toString()) ? "1" : item.get("days").toString();
            holder.tvDay.setText(day);

            // name is cast to String, and an empty name shows nothing.
            String desc = !HelpUtils.isnotNull((String) item.get("name")) ? "" : item.get("name").toString();
            holder.tvDesc.setText(desc);
        }
        return view;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvDay;
        TextView tvDesc;

        public ViewHolder(View v) {
            ivIcon = (ImageView) v.findViewById(R.id.iv_item_road_icon);
            tvDay = (TextView) v.findViewById(R.id.tv_item_road_day);
            tvDesc = (TextView) v.findViewById(R.id.tv_item_road_desc);
        }
    }
}
