/*
 * List adapter for one day's stops in a trip. Each row shows an icon chosen by the stop's type,
 * its name and its memo, with fixed texts when name or memo is empty.
 */
package com.dravevel.android.yibin.journey;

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

import z.com.systemutils.HelpUtils;

public class RouteDListAdapter extends BaseAdapter {

    private Context context;

    ArrayList<HashMap<String, Object>> listItem;

    public RouteDListAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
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
            view = LayoutInflater.from(context).inflate(R.layout.item_route, null);
        }
        // A recycled row keeps its ViewHolder in its tag, so findViewById runs once per inflated
        // row.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        HashMap<String, Object> item = listItem.get(position);
        if (item != null) {
            // The type picks a drawable named "journey_" plus the type, so type "1" looks up
            // "journey_1"; a row without a "type" key throws here.
            String type = item.get("type").toString().trim();
            holder.ivIcon.setImageResource(UIHelper.getResourceId("journey_"+ type));

            // Empty name shows "暂无信息"; the memo is cast to String, and an empty memo shows "暂无简介".
            String name = !HelpUtils.isnotNull(item.get("name").toString()) ? "暂无信息" : item.get("name").toString();
            holder.tvName.setText(name);

            String desc = !HelpUtils.isnotNull((String) item.get("memo")) ? "暂无简介" : item.get("memo").toString();
            holder.tvDesc.setText(desc);
        }
        return view;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvDesc;

        public ViewHolder(View v) {
            ivIcon = (ImageView) v.findViewById(R.id.iv_item_route_type);
            tvName = (TextView) v.findViewById(R.id.tv_item_route_name);
            tvDesc = (TextView) v.findViewById(R.id.tv_item_route_desc);
        }
    }
}
