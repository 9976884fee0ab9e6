/*
 * Binds a list of string-keyed maps, one per scenic spot, to rows of the item_scenic layout.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. It then reads the map at
 * the row's position, builds an image URL under the configured server root and loads it with
 * Glide, and fills in the name, capacity, description, address, level tag and rating. addItem and
 * emptyItem change the same list that getCount and getView read, but neither calls
 * notifyDataSetChanged, so the list view refreshes only when the caller does so.
 */
package com.dravevel.android.yibin.scenic;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z.com.basic.GlideRoundTransform;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class Scenic_adapter extends BaseAdapter {
    /**
     * Server root read from app config once per adapter; every image path in getView is appended
     * to it.
     */
    private String strRootUrl = InitMainApplication.getValbyKey("serverpath");

    private Activity context;
    private RequestManager glideManager;
    /**
     * Overwritten for each row in getView; it holds only the address text of the row bound last.
     */
    private String addr;
    ArrayList<HashMap<String, Object>> listItem;

    public Scenic_adapter(Activity context,
                          ArrayList<HashMap<String, Object>> listItem) {
        this.context = context;
        this.listItem = listItem;
        // Glide request manager obtained from the activity, so image loads follow that activity's
        // lifecycle.
        this.glideManager = Glide.with(context);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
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

    /**
     * Caches the seven child views of a row so findViewById runs once per inflated row, not on
     * every bind.
     */
    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvMaxBearing;
        TextView tvDesc;
        TextView tvAddr;
        TextView tvLevel;
        RatingBar ratingBar;

        public ViewHolder(View v) {
            ivIcon = (ImageView) v.findViewById(R.id.iv_item_resource_icon);
            tvName = (TextView) v.findViewById(R.id.tv_item_resource_name);
            tvMaxBearing = (TextView) v.findViewById(R.id.tv_item_resource_maxBearing);
            tvDesc = (TextView) v.findViewById(R.id.tv_item_resource_desc);
            tvAddr = (TextView) v.findViewById(R.id.tv_item_resource_addr);
            tvLevel = (TextView) v.findViewById(R.id.tv_item_scenery_tag);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingbar_item_scenery);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when the list view has no recycled row to hand over.
        if (null == convertView) {
            view = LayoutInflater.from(context).inflate(R.layout.item_scenic,
                    null);
        }

        // Recycled rows already carry their holder in the tag; only freshly inflated rows need one
        // created and attached.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null == holder) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        HashMap<String, Object> map = listItem.get(position);
        if (null != map) {
            //图片
            String imgurl = "";
            // Prefers logosmall and falls back to logobig when the small one fails
            // HelpUtils.isnotNull; if both fail, the URL is the server root alone.
            if (!HelpUtils.isnotNull((String) map.get("logosmall"))) {
                imgurl = "";
            } else {
                imgurl = map.get("logosmall").toString();
            }
            if (!HelpUtils.isnotNull(imgurl)) {
                if (!HelpUtils.isnotNull((String) map.get("logobig"))) {
                    imgurl = "";
                } else {
                    imgurl = map.get("logobig").toString();
                }
            }

            //使用正则表达式将反斜杠替换为斜杠
            String regEx = "\\\\";
            // The Java literal yields the regex \\, which matches one backslash, so "a\b\c.jpg"
            // becomes "a/b/c.jpg"; CASE_INSENSITIVE has no effect on it.
            Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(imgurl);
            imgurl = matcher.replaceAll("/");

            imgurl = strRootUrl + imgurl;
            // The same drawable serves as placeholder while loading and as the image on failure;
            // corners are rounded with radius 10.
            glideManager.load(imgurl)
                    .transform(new GlideRoundTransform(context, 10))
                    .placeholder(R.drawable.tip_no_data_pic)
                    .error(R.drawable.tip_no_data_pic).into(holder.ivIcon);

            //景区等级
            String level = "";

            //景区名称
            String name = "";
            if (!HelpUtils.isnotNull((String) map.get("name"))) {
                name = "暂无";
            } else {
                name = map.get("name").toString();
            }

            // Only the exact text "0" shows the unknown label; any other value gets a per-day
            // unit, e.g. 500 becomes "500人/天".
            String maxBearing = "" + map.get("maxBearing");
            if (maxBearing.equals("0")) {
                maxBearing = "未知";
            } else {
                maxBearing += "人/天";
            }
            holder.tvName.setText(name);
            holder.tvMaxBearing.setText("景区最大容客量：" + maxBearing);

            //景区简介
            String info = "";
            if (!HelpUtils.isnotNull((String) map.get("info"))) {
                info = "暂无介绍";
            } else {
                info = map.get("info").toString();
            }
            holder.tvDesc.setText(info);

            //地址
            addr = "";
            if (!HelpUtils.isnotNull((String) map.get("address"))) {
                addr = "暂无";
            } else {
                addr = listItem.get(position).get("address").toString();
            }
            addr = "地址：" + addr;
            holder.tvAddr.setText(addr);

            //等级
            level = HelpUtils.isnotNull(map.get("resourcelevel")) ? map.get("resourcelevel").toString() : "";
            if (level.startsWith("A")) {
                holder.tvLevel.setText("" + (level.contains(",") ? level.split(",")[0] : level) + "级景区");
            } else {
                holder.tvLevel.setText((level.contains(",") ? level.split(",")[0] : level) + "");
            }

            // The exponent value is parsed as a float for the star rating; a missing value shows
            // one star.
            if (HelpUtils.isnotNull(map.get("exponent"))){
                float star = Float.parseFloat(map.get("exponent").toString());
                holder.ratingBar.setRating(star);
            }else {
                holder.ratingBar.setRating(1);
            }
        }
        return view;
    }

    /**
     * Appends in order to the list passed to the constructor, which must be non-null here.
     */
    public void addItem(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            listItem.add(list.get(i));
        }
    }

    /**
     * Clears in place, so the list the caller shared with the adapter is emptied too.
     */
    public void emptyItem() {
        if (null != listItem) {
            listItem.clear();
        }
    }
}
