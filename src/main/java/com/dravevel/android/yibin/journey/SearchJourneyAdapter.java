/*
 * List adapter for trip search results. Each row shows the trip name and the places it passes,
 * prefixed with a fixed label. Null values show as empty text.
 */
package com.dravevel.android.yibin.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.yibin.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

public class SearchJourneyAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HashMap<String, Object>> listItem;

    public SearchJourneyAdapter(Context mContext, ArrayList<HashMap<String, Object>> listItem) {
        this.mContext = mContext;
        this.listItem = listItem;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_journey, null);
        }
        // Rows are recycled, and the holder in the tag keeps their text views.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        HashMap<String, Object> item = listItem.get(position);
        if (item != null) {
            // The value is checked before toString, so a missing "name" key gives an empty name
            // instead of an exception.
            String name = !HelpUtils.isnotNull(item.get("name")) ? "" : item.get("name").toString();
            holder.tvName.setText(name);

            String place = !HelpUtils.isnotNull(item.get("destination")) ? "" : item.get("destination").toString();
            // The label is always shown, even when destination is empty, for example "线路途经："
            // followed by nothing.
            holder.tvPlace.setText("线路途经：" + place);
        }
        return view;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvPlace;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.tv_item_search_journey_name);
            tvPlace = (TextView) v.findViewById(R.id.tv_item_search_journey_place);
        }
    }
}
