/*
 * Binds a list of map-based resource records to list rows, one row per map. Each row loads its
 * image from the server root plus the record's image path, and shows the name, description, first
 * tag, price and rating. Rows are recycled through a ViewHolder kept in the view tag, so every
 * field that can vary is set or hidden on each bind. A single click listener serves the navigate
 * and call buttons of all rows. Each button carries its row position, which the listener uses to
 * look the record up again in the same list.
 */
package com.dravevel.android.yibin.resource;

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

public class Resource_Activity_adapter extends BaseAdapter {

    /**
     * Read once per adapter; each image URL is this value followed by the record's logosmall path.
     */
    private String strRootUrl = InitMainApplication.getValbyKey("serverpath");
    private String addr;
    private Activity context;
    private RequestManager requestManager;

    @Override
    public int getCount() {
        return listItem != null ? listItem.size() : 0;
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ArrayList<HashMap<String, Object>> listItem;
    IOnClickListener onclickListener = null;

    public Resource_Activity_adapter(Activity context, ArrayList<HashMap<String, Object>> listItem) {
        this.context = context;
        this.listItem = listItem;
        requestManager = Glide.with(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Created lazily, then shared by every row's buttons; rows are told apart by the index
        // stored on each button.
        if (null == onclickListener) {
            onclickListener = new IOnClickListener();
        }

        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_resource, null);
        }
        // A recycled view already carries its holder, so the child lookups run only once per
        // inflated row.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v);
            v.setTag(holder);
        }

        HashMap<String, Object> item = null;
        if (listItem != null)
            item = listItem.get(position);
        if (item != null) {
            // The cast needs logosmall to be a String or absent; any other type throws
            // ClassCastException.
            String imgurl = HelpUtils.isnotNull((String) item.get("logosmall")) ? item.get("logosmall")
                    .toString() : "";

            // The regex matches a single backslash, so a path like img\a.png becomes img/a.png for
            // the URL.
            imgurl = imgurl.replaceAll("\\\\", "/");

            requestManager.load(strRootUrl + imgurl)
                    .transform(new GlideRoundTransform(context, 8))
                    .placeholder(R.drawable.tip_no_data_pic)
                    .error(R.drawable.tip_no_data_pic)
                    .into(holder.ivPicture);

            /**
             * 标签
             */
            String tags = HelpUtils.isnotNull(item.get("tags")) ? (item.get("tags").toString()) : "";
            if (HelpUtils.isnotNull(tags)) {
                holder.tvTag1.setVisibility(View.VISIBLE);
                // Only the first tag is shown: "a,b,c" displays "a".
                if (tags.contains(",")) {
                    String[] tag = tags.split(",");
                    holder.tvTag1.setText(tag[0]);
                } else {
                    holder.tvTag1.setText(tags);
                }
            } else {
                // Hidden rather than cleared, so a recycled row does not show the previous
                // record's tag.
                holder.tvTag1.setVisibility(View.GONE);
            }
            String gradename = HelpUtils.isnotNull((String) item.get("name")) ? item.get("name")
                    .toString() : "暂无";

            // Turns the HTML character codes for parentheses back into ( and ).
            holder.tvName.setText(gradename.replace("&#40;", "(").replace("&#41;", ")"));

            String description = HelpUtils.isnotNull((String) item.get("info")) ? item.get("info")
                    .toString() : "暂无介绍";

            holder.tvDescription.setText(description);

            addr = HelpUtils.isnotNull((String) item.get("address")) ? item.get("address")
                    .toString() : "暂无";

            addr = "地址：" + addr.replace("&#40;", "(").replace("&#41;", ")");

            // The unit and start labels appear only together with a price. The else branch also
            // clears the text, so a recycled row shows no stale price.
            if (HelpUtils.isnotNull((item.get("price")))) {
                holder.tvdanwei.setVisibility(View.VISIBLE);
                holder.tvPrices.setText("" + item.get("price"));
                holder.tvStart.setVisibility(View.VISIBLE);
            } else {
                holder.tvdanwei.setVisibility(View.GONE);
                holder.tvStart.setVisibility(View.GONE);
                holder.tvPrices.setText("");
            }

            if (HelpUtils.isnotNull(item.get("exponent"))) {

                // A value that is not a number throws NumberFormatException out of getView.
                float rating = Float.parseFloat(item.get("exponent").toString());
                holder.rbGrade.setRating(rating);
            } else {
                // Records without exponent get one star instead of keeping a recycled row's
                // rating.
                holder.rbGrade.setRating(1f);
            }

        }
        // Set on every bind, even when the record is null, so the shared listener reads this row's
        // position.
        holder.cbGo.setIndex(position);
        holder.cbPhone.setIndex(position);
        holder.cbGo.setOnClickListener(onclickListener);
        holder.cbPhone.setOnClickListener(onclickListener);
        return v;
    }

    static class ViewHolder {
        TextView tvSign;
        TextView tvGradeName;
        ImageView ivPicture;
        TextView tvName;
        TextView tvDescription;
        TextView tvTag1;
        RatingBar rbGrade;
        LinearLayout llPrices;
        TextView tvPrices;
        TextView tvdanwei;
        TextView tvStart;
        RelativeLayout rlGrade;
        private CenterButton cbGo;
        private CenterButton cbPhone;

        public ViewHolder(View v) {
            tvGradeName = (TextView) v.findViewById(R.id.tv_item_nearby_gradeName);
            ivPicture = (ImageView) v.findViewById(R.id.iv_item_nearby_picture);
            tvName = (TextView) v.findViewById(R.id.tv_item_nearby_name);
            tvDescription = (TextView) v.findViewById(R.id.tv_item_nearby_description);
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

    /**
     * 添加数据到列表
     */
    public void addItem(List<HashMap<String, Object>> list) {
        // Appends in order and needs both lists non-null. No notifyDataSetChanged is called here,
        // so the list view refreshes only when the caller triggers it.
        for (int i = 0; i < list.size(); i++) {
            listItem.add(list.get(i));
        }
    }

    /**
     * 清空数据列表
     */
    public void emptyItem() {
        // Null-safe; like addItem, it leaves notifying the view to the caller.
        if (listItem != null) {
            listItem.clear();
        }
    }

    /**
     * Position of the last clicked row, written by the listener just before it looks the record
     * up.
     */
    private int index;

    /**
     * 监听器
     */
    class IOnClickListener implements View.OnClickListener {
        private IOnClickListener instance = null;

        private IOnClickListener() {

        }

        public IOnClickListener getInstance() {

            if (null == instance) {

                instance = new IOnClickListener();

            }

            return instance;

        }

        @Override
        public void onClick(View v) {

            // Assumes the clicked view is a CenterButton whose index was set in getView.
            index = ((CenterButton) v).getIndex();

            HashMap<String, Object> item = null;

            if (listItem != null)
                item = listItem.get(index);

            switch (v.getId()) {

                case R.id.cb_item_resource_go:

                    // Navigation needs both coordinates. endPoints is y first, then x: for example
                    // y 28.7 and x 104.6 give "28.7,104.6".
                    if (item != null && HelpUtils.isnotNull(item.get("y")) && HelpUtils.isnotNull(item.get("x"))) {

                        Bundle b = new Bundle();
                        String endPoints = item.get("y") + "," + item.get("x");
                        b.putString("endPoints", endPoints);

                        PageHelper.startActivity(context, new zNaviRouteActivity(), b);
                    } else {

                        // The missing-location toast appears only when the record has a name;
                        // otherwise the tap does nothing.
                        if (item != null && HelpUtils.isnotNull((String) item.get("name")))

                            ShowToast.showText("暂无商家详细位置信息!");
                    }

                    break;
                case R.id.cb_item_resource_phone:

                    try {

                        // If phone is absent, toString throws inside the try and the empty catch
                        // swallows it, so there is neither a call nor a toast. The toast appears
                        // only when the item is null or phone fails isnotNull.
                        if (item != null && HelpUtils.isnotNull(item.get("phone").toString())) {

                            PhoneUtils.justCall(context, item.get("phone").toString());
                        } else {

                            ShowToast.showText("暂无商家电话信息!");
                        }

                    } catch (Exception e) {

                    }

                    break;
            }
        }
    }
}
