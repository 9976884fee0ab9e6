/*
 * Shows resources on an AMap map, in five types (scenery, dining, hotel, shopping, recreation),
 * each toggled by a checkbox. doInit takes the starting type and its markers from the intent,
 * caches them for that type and checks its box. onCheckedChanged then rebuilds showMarkers from
 * every checked type and calls setNetData for a type that has no cached list; setNetData fills
 * that cache and redraws. onResume replaces the map contents with MapSearch_Activity.markers when
 * a search has produced them, and onDestroy clears that shared field. render builds each info
 * window from the marker's title and its comma-packed snippet, with a tappable phone number and a
 * navigation button.
 */
package com.dravevel.android.yibin.map;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.amaputil.ALocation;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

/**
 * 机能描述：地图——添加标注、按资源类型筛选、定位到当前位置的功能
 */
public class Map_Activity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Used both as the key, converted by HelpUtils.getSfromI, for clearing notifications and as
     * the current-activity id stored in InitMainApplication.
     */
    private String AID = "com.dravevel.android.yibin.map.Map_Activity";
    private MapView mapView;
    private AMap aMap;  //<------------------------------------地图对象
    private UiSettings mUiSettings; //<--------定义一个UiSettings对象
    private ALocation mALocation;
    private static String activityname = "地图"; //<------------标题名称
    private AMapLocation location;
    private static String params = "";
    private LinearLayout llCheckBoxs;
    private AutoCompleteTextView atvSearch;
    private CheckBox cbScenic, cbFood, cbHotel, cbShopping, cbPlay; //<-------选择资源类型按钮
    /**
     * showMarkers is the set being drawn. The five per-type lists stay null until they are loaded,
     * and onCheckedChanged treats null as "fetch from the server"; an empty list counts as loaded.
     */
    private ArrayList<MarkerOptions> markers, preMarkers, showMarkers = new ArrayList<>(),
            scenics, foods, hotels, shoppings, plays;   //<---------分别缓存每类资源
    /**
     * Overwritten from the intent in doInit.
     */
    private String type = "scenery";    //<---------------资源类型
    private BitmapDescriptor markerIcon = null;

    //消息处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 963 is handled. This handler is passed to initLocation by the location
            // button, and a null location in obj shows a failure toast.
            switch (msg.what) {
                case 963:
                    location = (AMapLocation) msg.obj;
                    if (location == null) {
                        ShowToast.showText("定位失败");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.map_activity);
        mapView = (MapView) findViewById(R.id.mv_map);
        // MapView needs each lifecycle call forwarded to it: onCreate here, then onResume,
        // onPause, onDestroy and onSaveInstanceState below.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        doInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));  //去掉插入通知
        InitMainApplication.nowactivity = AID;              //记录当前activity的ID
        mapView.onResume();
        // A box that changes from checked to unchecked fires onCheckedChanged, which redraws from
        // the caches. The map is then cleared and the search markers are drawn last, so they
        // replace the checkbox view. The shared field is only cleared in onDestroy, so every
        // resume repeats this.
        if (MapSearch_Activity.markers != null) {
            cbFood.setChecked(false);
            cbHotel.setChecked(false);
            cbPlay.setChecked(false);
            cbScenic.setChecked(false);
            cbShopping.setChecked(false);
            aMap.clear();
            aMap.addMarkers(MapSearch_Activity.markers, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location is deactivated on pause and is started again only in doInit and by the location
        // button, not in onResume.
        mALocation.deActivate();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Clears the shared search result so a later map screen starts without it.
        MapSearch_Activity.markers = null;
    }

    /**
     * 初始化
     */
    private void doInit() {
        // The intent must carry "type"; the type.equals checks below throw NullPointerException
        // without it.
        type = getIntent().getStringExtra("type");
        preMarkers = (ArrayList<MarkerOptions>) getIntent().getSerializableExtra("markers");

        // aMap is null here only on the first init, so the listeners and UiSettings are set up
        // once.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapClickListener(this);
            // 获得UiSettings对象,对空间的设置进行设置
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
        setZTitle(R.string.main_menu_map);
        setMenuIcon(R.drawable.map_search);
        // 设置缩放的空间显示
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(false);
        mALocation = new ALocation(this, mapView);
        mALocation.initLocation(null);
        // The starting markers are drawn before the checkboxes are wired.
        aMap.addMarkers(preMarkers, true);

        atvSearch = (AutoCompleteTextView) findViewById(R.id.actv_map_search);
        llCheckBoxs = (LinearLayout) findViewById(R.id.ll_map_checkboxs);
        cbScenic = (CheckBox) findViewById(R.id.cb_item_map_scenic);
        cbScenic.setOnCheckedChangeListener(this);
        cbFood = (CheckBox) findViewById(R.id.cb_item_map_food);
        cbFood.setOnCheckedChangeListener(this);
        cbHotel = (CheckBox) findViewById(R.id.cb_item_map_hotel);
        cbHotel.setOnCheckedChangeListener(this);
        cbShopping = (CheckBox) findViewById(R.id.cb_item_map_shopping);
        cbShopping.setOnCheckedChangeListener(this);
        cbPlay = (CheckBox) findViewById(R.id.cb_item_map_play);
        cbPlay.setOnCheckedChangeListener(this);
        // The box is checked after its listener is attached, so onCheckedChanged runs, finds this
        // type already cached and redraws from it without a request. A type outside these five
        // leaves every box unchecked and every cache null.
        if (type.equals("scenery")) {
            scenics = preMarkers;
            cbScenic.setChecked(true);
        } else if (type.equals("dining")) {
            foods = preMarkers;
            cbFood.setChecked(true);
        } else if (type.equals("hotel")) {
            hotels = preMarkers;
            cbHotel.setChecked(true);
        } else if (type.equals("shopping")) {
            shoppings = preMarkers;
            cbShopping.setChecked(true);
        } else if (type.equals("recreation")) {
            plays = preMarkers;
            cbPlay.setChecked(true);
        }
    }

    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setOnInfoWindowClickListener(this);// 添加点击infowindow监听事件
        aMap.setInfoWindowAdapter(this);// 添加获取infowindow的监听事件
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.z_main_btn_top_menu:
                // Opens the search screen; its results come back through
                // MapSearch_Activity.markers, which onResume reads.
                PhoneUtils.hrefActivity(this, new MapSearch_Activity(), 1);
                break;
            case R.id.ib_map_search:
                String search = atvSearch.getText().toString().trim();
                // Empty input and a lone "%" are rejected; the search is limited to the current
                // type field.
                if(search.equals("")||search.equals("%")){
                    ShowToast.showText("请输入搜索关键字");
                    return;
                }
                setNetData(search,type);
                break;
            case R.id.ib_map_location:
                // Deactivating and then starting again with the handler delivers the new fix as
                // message 963.
                mALocation.deActivate();
                mALocation.initLocation(handler);
                break;
            case R.id.ll_map_checkboxs:
                // This only shows the bar; onMapClick hides it.
                if(!llCheckBoxs.isShown()){
                    llCheckBoxs.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /** 添加标注物
     * @param keyword 搜索关键字
     * @param type 要搜索的资源类型
     */
    private void setNetData(final String keyword,final String type) {
        // Fetches the first page of at most 20 rows; onCheckedChanged passes an empty keyword to
        // load a whole type.
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("key", keyword);
        paramsmap.put("type", type);
        paramsmap.put("recommend", "0");
        paramsmap.put("page", "1");
        paramsmap.put("rows", "20");

        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/resource/resoureList.do",
                paramsmap, 1L, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                    if (!result.equals("2")||!result.equals("3")){
                    try {
                        ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList<HashMap<String, Object>>) JSONUtils
                                .getListfromJsonRows(result);
                        if (listvaluesnet != null && listvaluesnet.size() != 0) {
                            markers = new ArrayList<>();
                            for (int i = 0; i < listvaluesnet.size(); i++) {
                                HashMap<String, Object> item = listvaluesnet.get(i);
                                // -------设置经纬度并且不为空
                                if (HelpUtils.isnotNull(item.get("y"))
                                        && HelpUtils.isnotNull(item.get("x"))) {
                                    LatLng latlng = new LatLng(
                                            Double.parseDouble(item.get("y").toString()),
                                            Double.parseDouble(item.get("x").toString()));
                                    final MarkerOptions marker = new MarkerOptions();
                                    marker.position(latlng);
                                    marker.snippet(item.get("address").toString() + ","
                                            + item.get("logosmall").toString() + "," + item.get("phone"));
                                    marker.title(item.get("name").toString());
                                    // The icon resource is looked up by name, so type "hotel"
                                    // gives "imap_hotel"; the bitmap is decoded again for each
                                    // marker.
                                    markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                            getResources(), UIHelper.getResourceId("imap_" + type)));
                                    marker.icon(markerIcon);
                                    marker.draggable(true);
                                    markers.add(marker);
                                }
                            }

                            // The result is cached under its type so later toggles do not fetch
                            // again; a list left empty by coordinate-less rows still counts as
                            // cached.
                            if (type.equals("scenery")) {
                                scenics = markers;
                            } else if (type.equals("dining")) {
                                foods = markers;
                            } else if (type.equals("hotel")) {
                                hotels = markers;
                            } else if (type.equals("shopping")) {
                                shoppings = markers;
                            } else if (type.equals("recreation")) {
                                plays = markers;
                            }
                            // The rows are appended to the current showMarkers, joining the cached
                            // types already collected, and the whole set is redrawn.
                            showMarkers.addAll(markers);
                            aMap.clear();
                            aMap.addMarkers(showMarkers, true);
                        }else {
                            PhoneUtils.closeLoading();
                            ShowToast.showText("暂未获取到资源信息");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PhoneUtils.closeLoading();
                    }
                }
            }
        }).execute();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Hides the window and returns null; the window view itself comes from getInfoWindow.
        marker.hideInfoWindow();
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on each call and filled by render.
        View infoWindow = getLayoutInflater().inflate(R.layout.pop_map, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    // 信息窗点击
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    // marker点击还未设置好
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the marker click to the map's default handling.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the MapView can save its own state.
        mapView.onSaveInstanceState(outState);
    }

    // 通过 MarkerOptions设置Icon 等属性， 通过 Marker 设置
    // snippet等无法更新的属性。

    @SuppressWarnings("deprecation")
    public void render(final Marker marker, View view) {
        // 设置InfoWindow的图标
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_map_pop_icon);
        // 设置InfoWindow标题
        final String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.tv_map_pop_name));
        // A null or empty title shows a blank name.
        if (HelpUtils.isnotNull(title)) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
        // 设置InfoWindow 内容
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.tv_map_pop_addr));
        final TextView phone = ((TextView) view.findViewById(R.id.tv_map_pop_phone));
        try {
            // A snippet of only "," means there is no data. Otherwise split[2] holds the phone;
            // empty trailing parts are kept, so an empty phone still gives three parts.
            if (HelpUtils.isnotNull(snippet) && !snippet.equals(",")) {
                final String[] split = snippet.split(",", -1);
                // "&#40;" and "&#41;" are HTML entities for parentheses and are turned back into
                // the literal characters.
                snippetUi.setText(split[0].replace("&#40;", "(").replace("&#41;", ")"));
                // The phone field goes through the same entity replacement as the address, so
                // "&#40;" and "&#41;" become parentheses.
                phone.setText(split[2].replace("&#40;", "(").replace("&#41;", ")"));
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The call uses the raw split[2], not the text after entity replacement.
                        PhoneUtils.justCall(Map_Activity.this, split[2]);
                    }
                });
                // -------------------------- 设置InfoWindow-------图标
                if (split.length > 1) {
                    // Each backslash becomes a forward slash: "img\a.png" becomes "img/a.png". The
                    // regex "\\\\" matches one backslash, and the path is then appended to the
                    // server root.
                    if (split[1].contains("\\")) { // 网络获取的图片有时候会出现“\”分割期间隔
                        split[1] = split[1].replaceAll("\\\\", "/");
                        Log.e(InitMainApplication.getValbyKey("serverpath") + split[1]);
                    }
                    // Loads the image from the network, with tip_no_data_pic as the fallback.
                    SetImage.set2withDefault(imageView, InitMainApplication.getValbyKey("serverpath") + split[1],
                            30L, 20, R.drawable.tip_no_data_pic);
                } else
                    imageView.setImageResource(R.drawable.tip_no_data_pic);
            } else {
                imageView.setImageResource(R.drawable.tip_no_data_pic);
                snippetUi.setText("暂无地址信息");
            }
        } catch (Exception e) {
        }
        // 前往
        Button btnGo = (Button) view.findViewById(R.id.btn_map_pop_go);
        // The icon is chosen by name from the activity's type field, "go_" + type, for every
        // marker, whatever list the marker came from.
        Drawable drawable = getResources().getDrawable(UIHelper.getResourceId("go_" + type));
        // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
        // first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        btnGo.setCompoundDrawables(drawable, null, null, null);

        // Captured for the click handler, which passes "lat,lon": latitude 30.5 and longitude
        // 104.0 give "30.5,104.0".
        final double lon = marker.getPosition().longitude;
        final double lat = marker.getPosition().latitude;
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is refused without a network connection; the window stays open.
                if (!InitMainApplication.gethaveNet(Map_Activity.this)) {
                    ShowToast.showText("网络错误,无法查看详细信息");
                } else {
                    UIHelper.href2Map(Map_Activity.this, lat + "," + lon, title);
                    marker.hideInfoWindow();
                }

            }
        });
        // 点击infowindow的任何地方需要关闭InfoWindow
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.hideInfoWindow();
            }
        });
    }

    /**
     * 地图界面监听，切换资源类型选择栏的显示
     *
     * @param latLng 点击位置
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Toggles the type bar; INVISIBLE hides it but keeps its layout space.
        if(llCheckBoxs.isShown()){
            llCheckBoxs.setVisibility(View.INVISIBLE);
        }else{
            llCheckBoxs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 按选中的类型重新组装标注，未缓存的类型从网络获取
        showMarkers = new ArrayList<>();
        if (cbScenic.isChecked()) {
            if (scenics == null)
                setNetData("", "scenery");
            else showMarkers.addAll(scenics);
        }
        if (cbFood.isChecked()) {
            if (foods == null)
                setNetData("", "dining");
            else showMarkers.addAll(foods);
        }
        if (cbHotel.isChecked()) {
            if (hotels == null)
                setNetData("", "hotel");
            else showMarkers.addAll(hotels);
        }
        if (cbShopping.isChecked()) {
            if (shoppings == null)
                setNetData("", "shopping");
            else showMarkers.addAll(shoppings);
        }
        if (cbPlay.isChecked()) {
            if (plays == null)
                setNetData("", "recreation");
            else showMarkers.addAll(plays);
        }
        aMap.clear();
        aMap.addMarkers(showMarkers, true);
    }
}
