/*
 * Holds navigation helpers: a popup grid menu of eight entries that opens the matching activity, a
 * jump to a route screen for a destination, and reflection lookups that turn an id or drawable
 * name into its R constant. In the menu, the titles, the icons and the click switch are all
 * matched by position 0 to 7, so the three must stay in the same order. Every menu click ends by
 * calling PhoneUtils.clearactivityAllbesidescontents with a fixed list of activity classes and
 * then dismissing the popup.
 */
package com.dravevel.android.yibin.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import basic.amaputil.zRouteActivity;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.news.News_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;

import java.lang.reflect.Field;

import z.com.basic.PageHelper;
import z.com.systemutils.PhoneUtils;

public class UIHelper {

    /**
     * Static and reassigned on every menu click, so it keeps the last bundle built. Cases 1 and 7
     * differ: case 1 builds none.
     */
    private static Bundle bundle;

    /**
     * @see 导航资讯
     */
    public static void showPopupWindow(final Activity context, View view) {
        // The order here must match the switch cases below, running from position 0 (description)
        // to position 7 (entertainment).
        String[] titles = {context.getResources().getString(R.string.menu_pop_desc),
                context.getResources().getString(R.string.menu_pop_news),
                context.getResources().getString(R.string.menu_pop_point),
                context.getResources().getString(R.string.menu_pop_food),
                context.getResources().getString(R.string.menu_pop_strategy),
                context.getResources().getString(R.string.menu_pop_stay),
                context.getResources().getString(R.string.menu_pop_shopping),
                context.getResources().getString(R.string.menu_pop_play)};
        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_popupwindow, null);
        GridView listView = (GridView) ll.findViewById(R.id.lv_item_popupwindow);
        // Eight icon ids are passed in the same order as the eight titles.
        listView.setAdapter(new TopMenuAdapter(titles, new int[]{R.drawable.hsicon01, R.drawable.hsicon02,
                R.drawable.hsicon03, R.drawable.hsicon05, R.drawable.hsicon06, R.drawable.hsicon07,
                R.drawable.hsicon09, R.drawable.hsicon11}, context));
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is two thirds of the display width, truncated to int, so a 1080 px wide
        // display gives 720.
        popupWindow.setWidth((int) (context.getWindowManager().getDefaultDisplay().getWidth() / 1.5));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Making it focusable lets the popup take key input, so the back key can dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(ll);
        popupWindow.showAsDropDown(view);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(),
                location[1]);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 goes through PhoneUtils.hrefActivity with flag 1, and the others go
                // through PageHelper.startActivity. Positions 3, 5, 6 and 7 all open
                // Resource_Activity, told apart only by the "params" value "0", "1", "3" or "2".
                switch (position) {
                    case 0://简介
                        bundle = new Bundle();
                        // The fixed identifier string is passed through unchanged as "params".
                        bundle.putString("params", "ebde7be0dc274a9dbf686dbe08a44c87");
                        PhoneUtils.hrefActivity(context, new Description_Activity(), bundle, 1);
                        break;
                    case 1://资讯
                        PageHelper.startActivity(context, new News_Activity());
                        break;
                    case 2://景点
                        bundle = new Bundle();
                        bundle.putString("params", "scenery");
                        PageHelper.startActivity(context, new Scenic_Activity(), bundle);
                        break;
                    case 3://美食
                        bundle = new Bundle();
                        bundle.putString("params", "0");
                        PageHelper.startActivity(context, new Resource_Activity(), bundle);
                        break;
                    case 4://攻略
                        bundle = new Bundle();
                        bundle.putString("params", "7e26c65035ca45419b9393ef6445aaf7");
                        PageHelper.startActivity(context, new Article_Activity(), bundle);
                        break;
                    case 5://住宿
                        bundle = new Bundle();
                        bundle.putString("params", "1");
                        PageHelper.startActivity(context, new Resource_Activity(), bundle);
                        break;
                    case 6://购物
                        bundle = new Bundle();
                        bundle.putString("params", "3");
                        PageHelper.startActivity(context, new Resource_Activity(), bundle);
                        break;
                    case 7://娱乐
                        bundle = new Bundle();
                        bundle.putString("params", "2");
                        PageHelper.startActivity(context, new Resource_Activity(), bundle);
                        break;
                }
                // Runs after every click, even for a position the switch does not handle. The
                // argument is one string of fully qualified activity class names separated by '#'.
                PhoneUtils.clearactivityAllbesidescontents("com.dravevel.android.yibin.TabMainActivity#com.dravevel.android.yibin.MainActivity#com.dravevel.android.yibin.recommend.Recommend_Activity#com.dravevel.android.yibin.journey.Journey_Activity#com.dravevel.android.yibin.around.Around_Activity#com.dravevel.android.yibin.more.More_Activity");
                // The menu is dismissed only after the navigation call has been made.
                popupWindow.dismiss();

            }
        });
    }

    /**
     * @see 转至高德地图
     */
    public static void href2Map(Activity activity, String latlng, String title) {
        // The coordinate string is passed through unparsed as "endPoints", in whatever format the
        // caller supplies.
        Bundle bun = new Bundle();
        bun.putString("endPoints", latlng);// 经纬度
        bun.putString("endAddr", title);
        PhoneUtils.hrefActivity(activity, new zRouteActivity(), bun, 0);
    }


    /** 根据资源名获取资源ID */
    public static int getIdResourceId(String idName) {
        // Returns 0 when the name is not a field of R.id, because the lookup exception is caught
        // and i keeps its initial value. Android never assigns 0 to a real resource, so 0 can
        // serve as a not-found result.
        int i = 0;
        try {
            Field field = R.id.class.getField(idName);
            // For a static int field, the instance passed to getInt is ignored, and the constant's
            // value is returned.
            i = field.getInt(new R.id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static int getResourceId(String drawableName) {
        int i = 0;
        try {
            // getField sees only public fields, which the generated R.drawable constants are. For
            // example, "hsicon01" resolves to R.drawable.hsicon01 and an unknown name gives 0.
            Field field = R.drawable.class.getField(drawableName);
            // The value is read as an Object and parsed back from its text, which yields the same
            // int that getInt would.
            i = Integer.parseInt(field.get(new R.drawable()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
