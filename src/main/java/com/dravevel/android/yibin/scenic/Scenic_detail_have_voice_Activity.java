/*
 * Shows the detail page of one scenic resource. It has a header image or image carousel, phone and
 * address lines, tag chips, view and praise counters, an HTML description, a nearby-resources list
 * and an optional audio commentary player. onCreate reads the resource id from the intent and runs
 * doInit, which wires the views, builds image URLs from the temp-map entry "yb_picsdata" and posts
 * the detail request; the callback of that request fills the page. The tab RadioGroup and the
 * two-page ViewPager keep each other in step, and the pager height comes from WEBPAGEHEIGHT or
 * LISTHIGHT, which delayed or network callbacks fill in. Tapping a nearby item writes the temp-map
 * entries this page reads and opens either another instance of this activity or a resource detail
 * page.
 */
package com.dravevel.android.yibin.scenic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.IPagerAdapter;
import com.dravevel.android.yibin.common.Player;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;
import com.dravevel.android.yibin.share.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.CenterButton;
import z.ui.extend.NoScrollDisabledListView;

/**
 * Handles tab changes through onCheckedChanged and nearby-list taps through onItemClick; the other
 * clicks go through onClick, which branches on the view id.
 */
public class Scenic_detail_have_voice_Activity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private View line = null;
    private ViewPager vpContent;// 内容区域Layout
    private RadioGroup rgTab;
    private WebView wvDesc;// 活動HTML详情
    private NoScrollDisabledListView lvNear;// 附近活动类表
    /**
     * Rows parsed from the nearby response and handed to the list adapter.
     */
    private ArrayList<HashMap<String, Object>> listItem;// 附近活动集合
    /**
     * Map parsed from the whole detail response. It is null until that request succeeds, and while
     * it is null a tap on the address does nothing.
     */
    private Map<String, Object> scenicDetail;// 景区详情数据
    /**
     * First small image URL from "yb_picsdata", sent as the share image. It stays empty when there
     * are no pictures, because the default-image fallback does not set it.
     */
    private String strImageUrl = "";// 播客图片URL
    private String strTitle = "";// 播客标题
    /**
     * Built by the detail callback with the phone line first, a newline, then the address.
     */
    private String strShareContent = "";// 播客分享内容
    /**
     * Fully qualified class name, used in onResume as the key for the current activity.
     */
    private String AID = "com.dravevel.android.yibin.scenic.Scenic_detail_have_voice_Activity";//ID
    private PicsandcirclePageView ppvImages = null;//图片
    private LinearLayout llLabel = null;//标签
    private TextView tvPhone = null;
    private TextView tvAddr = null;
    String sharetitle = "";          //分享题目
    String sharetxt = "";            //分享内容
    CenterButton cbzhan = null;      //点赞按钮
    CenterButton cblook = null;      //浏览
    /**
     * Praise count from the detail response; a successful praise displays this value plus one.
     */
    int OLDZCOUNT = 0;               //点赞前的个数
    String pageOfcontent = null;     //网页内容
    /**
     * Filled 3 seconds after doInit from the first image URL.
     */
    String SHAREPICpath = null;      //分享图片路径
    private ConnectivityManager connManager;//网络检测
    GestureDetector gestureDetector = null;//事件触发
    private static final int FAILURE = -1;
    private static final int PROCESSING = 1;
    private Context pagecontext;//上下文
    private TextView tvMusicCurrent, tvVoiceName, tvMusicTime;//播放时间、播客标题
    private SeekBar musicProgress;//进度条
    private LinearLayout llVoice = null;
    private ImageButton ibPlay; //播放按钮
    /**
     * Path read from the intent extra and appended to "serverpath" when playback starts.
     */
    private String voiceUrl; //声音路径
    /**
     * Resource id from the intent. It is sent as "id" in the detail, praise and nearby requests
     * and also forms part of the praise preference key.
     */
    private String params = "";
    private static String activityname = "资源页面";

    private Player player; //播客播放器

    /**
     * Left shift in pixels that centres the cursor image within half the screen width;
     * InitImageView computes it.
     */
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private ImageView imageView;//页卡游标图片

    /**
     * Height in pixels of the description page. The value 120 holds until the WebView content is
     * measured, 200 ms after it is loaded.
     */
    int WEBPAGEHEIGHT = 120;//页面高度
    /**
     * Height of the nearby page. The value 200 holds until the nearby callback replaces it.
     */
    int LISTHIGHT = 200;//页面高度
    /**
     * Guard counters that make setDescHtml and setListNears each act only once; both stay above
     * zero after their first call.
     */
    int DOHTML = 0;
    int DOList = 0;
    Resource_detail_Activity_adapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContent has to come before doInit, because doInit looks up views in that layout.
        // connManager is assigned first for the same reason, since doInit reads the wifi state
        // through it.
        super.onCreate(savedInstanceState);
        setContent(R.layout.detail_scenic_have_voice, false);
        params = PhoneUtils.getIntentParams(getIntent());
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//检测网络
        doInit();       //初始化
        InitImageView(); //初始化图片
        pagecontext = this; //上下文
    }

    @Override
    protected void onResume() { //activity回调
        super.onResume();
        // Clears a socket counter keyed by this activity's id and records this activity as the
        // application's current one.
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity = AID;
        // A player exists only after the play button has been pressed once. Resuming always calls
        // play and shows the pause icon, whatever state the player was left in.
        if (player != null) { //播放器不为空时，继续播放音频
            player.play();
            ibPlay.setImageResource(R.drawable.voice_pause_green);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() { //释放播放器

        super.onDestroy();
        // Stops the audio and drops the player, so nothing keeps playing after the page is gone.
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    /*
     * 初始化
     */
    public void doInit() {
        // Wires every view and the pager pages, builds the header images, then posts the detail
        // request. That request fills the text fields, the counters, the tags and the description
        // asynchronously.
        NetworkInfo.State wifi = null;
        // getNetworkInfo returns null on devices without wifi, and then wifi stays null. The result
        // only feeds an empty branch below.
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) wifi = wifiInfo.getState();//检测网络
        line = findViewById(R.id.include_scenice_line);
        llVoice = (LinearLayout) findViewById(R.id.ll_scenice_voice);
        tvMusicCurrent = (TextView) findViewById(R.id.tv_scenice_voice_currenttime);
        musicProgress = (SeekBar) findViewById(R.id.music_progress);
        ibPlay = (ImageButton) findViewById(R.id.ib_scenice_start_voice);
        voiceUrl = getIntent().getStringExtra("voiceUrl");
        // The voice panel and its separator are hidden only for the literal string "null" or an
        // empty string; an extra that is absent is null and matches neither check.
        if ("null".equals(voiceUrl) || "".equals(voiceUrl)) { //检测声音路径
            llVoice.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            if (NetworkInfo.State.CONNECTED == wifi) {
            }
        }
        tvMusicTime = (TextView) findViewById(R.id.tv_scenice_voice_time);
        tvVoiceName = (TextView) findViewById(R.id.tv_scenice_voice_name);
        vpContent = (ViewPager) findViewById(R.id.vp_scenic_detail_have_voice);
        rgTab = (RadioGroup) findViewById(R.id.rg_detail_scenic_have_voice);
        rgTab.setOnCheckedChangeListener(this);
        // Page 0 is the description WebView and page 1 is the nearby list. onCheckedChanged and
        // onPageSelected rely on these indices.
        ArrayList<View> views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.description_activity, null);
        wvDesc = (WebView) view1.findViewById(R.id.wv_desc_html_page);
        ImageView totop = (ImageView) view1.findViewById(R.id.iv_article_totop);
        // Hides the back-to-top image and its label that come with the description layout.
        totop.setVisibility(View.GONE);
        view1.findViewById(R.id.tv_article_totop).setVisibility(View.GONE);
        View view2 = inflater.inflate(R.layout.recommend_list, null);
        lvNear = (NoScrollDisabledListView) view2.findViewById(R.id.recommend_activity_listview);
        lvNear.setOnItemClickListener(this);
        views.add(view1);
        views.add(view2);

        vpContent.setAdapter(new IPagerAdapter(views));
        vpContent.setCurrentItem(0);
        vpContent.setOnPageChangeListener(new ScenicOnPageChangeListener());

        ppvImages = (PicsandcirclePageView) findViewById(R.id.ppv_detail_scenic_have_voice);
        llLabel = (LinearLayout) findViewById(R.id.ll_detail_scenic_label_have_voice);
        tvPhone = (TextView) findViewById(R.id.tv_detail_scenic_phone_have_voice);
        tvAddr = (TextView) findViewById(R.id.tv_detail_scenic_address_have_voice);
        cbzhan = (CenterButton) findViewById(R.id.btn_botton_menu_support);
        cblook = (CenterButton) findViewById(R.id.btn_botton_menu_look);
        // The loading dialog stays open until the detail callback calls closeLoading.
        PhoneUtils.getLoading(Scenic_detail_have_voice_Activity.this, 0, null, true).show();//打开等待框

        String[] imagess = {}; //定义图片数组
        final List<String> listtolook = new ArrayList<String>(); //定义图片集合
        String picsall = (String) InitMainApplication.getTmpMap("yb_picsdata");
        if (picsall == null || picsall.equals("")) {
        } else {
            String picsurls = picsall.toString();
            try {
                JSONArray ja = new JSONArray(picsurls);
                if (ja.length() > 0) {
                    imagess = new String[ja.length()];
                    String[] imagessbig = new String[ja.length()];
                    for (int i = 0; i < ja.length(); i++) {  //获取多张图片地址
                        JSONObject jsonobj = new JSONObject(ja.get(i).toString());
                        imagess[i] = InitMainApplication.getValbyKey("serverpath") + jsonobj.get("smallUrl").toString().replace("\\", "/");
                        imagessbig[i] = InitMainApplication.getValbyKey("serverpath") + jsonobj.get("url").toString().replace("\\", "/");
                        if (i == 0) {
                            strImageUrl = imagess[0];
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // Without parsed pictures, falls back to one default image built from
        // "yb_picsdatadefault". After this line imagess holds at least one entry.
        if (imagess.length <= 0) {
            imagess = new String[]{InitMainApplication.getValbyKey("serverpath") + InitMainApplication.getTmpMap("yb_picsdatadefault")};
        }

        final ImageView ivtophead = (ImageView) findViewById(R.id.ppv_detail_scenic_imageview_have_voice);
        // Two or more images go into the carousel. A tap opens the multi-picture viewer at the
        // tapped position over listtolook, which holds the large images only after the detail
        // callback has filled it.
        if (imagess != null && imagess.length > 1) {
            PhoneUtils.setImagesPageView(ppvImages, imagess, false, true, 0, 0, 0, 0, 10, 0, new ViewpageLookfunClickinterface() {  //获取多张图片点击事件
                @Override
                public void returnclick(int position) {
                    if (HelpUtils.cansinglefun()) {
                        final ZHandler handler = new ZHandler(new LookMulPicsdeleteListener() {
                            @Override
                            public void lookdeleteMulpicsuccess() {

                            }
                        });
                        PhoneUtils.openOfLookMulpics(Scenic_detail_have_voice_Activity.this, listtolook, handler, false, true, true, 4, position);
                    }

                }
            }, HelpUtils.getIntOnlyOne());
        } else {
            // A single image replaces the carousel with a plain ImageView and is loaded into it.
            ppvImages.setVisibility(View.GONE);
            ivtophead.setVisibility(View.VISIBLE);
            if (imagess != null && imagess.length == 0) {   //获取单张图片
                ivtophead.setBackgroundResource(InitMainApplication.getDefaultofpic());
            } else if (imagess != null && imagess.length == 1) {
                SetImage.set2(ivtophead, imagess[0], 13);
            }
        }
        // Resolves the share picture path from the first image 3 seconds later, so it stays null
        // if sharing code reads it before then.
        if (imagess.length > 0) {
            final String imagepath = imagess[0];
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SHAREPICpath = HelpUtils.getPicpathFromUrl(imagepath);
                }
            }, 3000);  //延迟3秒执行
        }
        // Detail request: the security code and the resource id are posted to resoureDetail.do.
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode")); //验证码
        paramsmap.put("id", params); //资源id
        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "/app/resource/resoureDetail.do", paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    scenicDetail = JSONUtils.getObjfromJson(result);
                    // 设置图片列表
                    if (HelpUtils.isnotNull(jo.getString("pics"))) {
                        String picsurls = jo.get("pics").toString();
                        try {
                            JSONArray ja = new JSONArray(picsurls);
                            if (ja.length() > 0) {
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jsonobj = new JSONObject(ja.get(i).toString());
                                    listtolook.add(InitMainApplication.getValbyKey("serverpath") + jsonobj.get("url").toString().replace("\\", "/"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Phone and address joined with spaces, later appended to the share text after
                    // the name.
                    String ctxt = "";
                    if (HelpUtils.isnotNull(jo.getString("phone"))) {
                        tvPhone.setText("" + jo.get("phone"));  //设置联系方式
                        ctxt += "电话:" + jo.get("phone") + "    ";
                        strShareContent += "电话:" + jo.getString("phone") + "\n";
                        // The dial listener is attached only when a phone exists, so the
                        // placeholder text is never dialled through it.
                        tvPhone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //新增电话功能
                                PhoneUtils.justCall(Scenic_detail_have_voice_Activity.this, tvPhone.getText().toString().trim());
                            }
                        });
                    } else {
                        tvPhone.setText("暂无电话");
                    }
                    if (HelpUtils.isnotNull(jo.getString("address"))) {
                        tvAddr.setText("" + jo.get("address")); //设置地址
                        ctxt += "地址:" + jo.get("address") + "   ";
                        strShareContent += "地址:" + jo.getString("address");
                    } else {
                        tvAddr.setText("地址：暂无");
                    }
                    if (HelpUtils.isnotNull(jo.getString("name"))) {
                        strTitle = jo.getString("name");
                        setZTitle("" + jo.get("name"));   //设置标题
                        tvVoiceName.setText(jo.get("name") + "语音解说");   //设置名称
                    }
                    // Placeholder description used when "info" is empty.
                    String desc = "暂无更多详情";
                    if (HelpUtils.isnotNull(jo.getString("info"))) {
                        desc = "" + jo.get("info");  //获取详情
                    }
                    pageOfcontent = desc;
                    // Runs the one-time HTML load; setDescHtml ignores any later call.
                    setDescHtml();
                    String loocount = "0";
                    String zcount = "0";  //设置点赞与查看
                    if (HelpUtils.isnotNull(jo.get("views"))) {
                        loocount = "" + jo.get("views");
                    }
                    if (HelpUtils.isnotNull(jo.get("praise"))) {
                        zcount = "" + jo.get("praise");
                    }
                    cblook.setText("查看(" + loocount + ")");
                    cbzhan.setText("赞(" + zcount + ")");
                    // Stored for the praise callback, which shows this count plus one.
                    OLDZCOUNT = Integer.parseInt(zcount);

                    // Tags come as a comma-separated string, and each piece becomes one rounded
                    // chip: "a,b" gives two chips.
                    if (HelpUtils.isnotNull(jo.get("tags"))) {
                        llLabel.setVisibility(View.VISIBLE);
                        llLabel.removeAllViews(); // 设置标签
                        String[] tasall = jo.get("tags").toString().split(",");
                        int alllcount = 1;
                        if (tasall.length > 0) {
                            alllcount = tasall.length;
                        }
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins and padding here are raw pixels, not dp.
                        lp.setMargins(8, 0, 0, 8);
                        for (int i = 0; i < alllcount; i++) {
                            TextView newtv = new TextView(InitMainApplication.RUNNINGContext);
                            newtv.setBackgroundResource(R.drawable.fround_rect);
                            newtv.setLayoutParams(lp);
                            newtv.setGravity(Gravity.CENTER);
                            newtv.setPadding(12, 3, 12, 3);
                            newtv.setTextSize(12);
                            newtv.setTextColor(getResources().getColor(R.color.white));
                            newtv.setText("" + tasall[i]);
                            llLabel.addView(newtv);
                        }
                    }
                    // Share title is the name; the share text is the name followed by the phone
                    // and address line.
                    sharetitle = jo.getString("name");
                    sharetxt = sharetitle + "    " + ctxt;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on success and after a JSON error alike, so the dialog from doInit
                // closes either way.
                PhoneUtils.closeLoading();
            }
        }).execute();
    }

    /**
     * 初始化动画
*/
    private void InitImageView() {
        // Places the tab cursor centred in the left half. offset = (screenW / 2 − bmpW) / 2, so a
        // 1080 px screen with a 200 px image gives (540 − 200) / 2 = 170 px.
        imageView = (ImageView) findViewById(R.id.iv_detail_scenic_cursor_have_voice);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a290).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    /*
        * 监听
     */
    public void onClick(View v) {
        // Dispatches the bottom-menu, phone, address, audio and top-menu clicks by view id.
        switch (v.getId()) {
            case R.id.btn_botton_menu_share:

                // Share bundle: the title and content come from the detail callback, the image
                // from the first small picture.
                Bundle bundle = new Bundle();
                bundle.putString("title", strTitle); // 分享标题
                bundle.putString("content", strShareContent);
                bundle.putString("id", params);
                bundle.putString("imageUrl", strImageUrl); // 分享图片
                PhoneUtils.hrefActivity(this, new ShareActivity(), bundle, 0);
                break;
            case R.id.btn_botton_menu_support: //点赞
                // Allows one praise per resource every 24 hours, stored as milliseconds under
                // "zhan_time" plus the id. If the last praise was at 10:00, a tap at 09:00 the
                // next day (23 h) is refused and one at 10:01 is allowed and overwrites the time.
                // The time is saved before the request is sent, so a failed request still uses up
                // the day.
                boolean isdozhan = true;
                if (HelpUtils.isnotNull(PhoneUtils.sharepreDoget("zhan_time" + params))) {
                    long oldtim = Long.parseLong(PhoneUtils.sharepreDoget("zhan_time" + params));
                    if (System.currentTimeMillis() - oldtim > 24 * 60 * 60 * 1000) {
                        PhoneUtils.sharepreDosave("zhan_time" + params, "" + System.currentTimeMillis());
                        isdozhan = true;
                    } else {
                        isdozhan = false;
                    }
                } else {
                    PhoneUtils.sharepreDosave("zhan_time" + params, "" + System.currentTimeMillis());
                }
                if (!isdozhan) {
                    PhoneUtils.alert("亲,您今天已经赞过了哦!");
                    return;
                }
                Map<String, String> paramsmap = new HashMap<String, String>();
                paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode")); //验证码
                paramsmap.put("id", params);   //资源id
                paramsmap.put("type", "scenery"); //资源类型
                new AsynPost(InitMainApplication.getValbyKey("serverpath") + "/app/resource/praise.do", paramsmap, 0, new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        try {
                            JSONObject jobject = new JSONObject(result);
                            // Both outcomes show the server's "msg"; only success updates the
                            // displayed count.
                            if (jobject.getBoolean("success")) {
                                if (HelpUtils.isnotNull(cbzhan.getText())) {
                                    int allznow = OLDZCOUNT + 1;
                                    cbzhan.setText("赞(" + allznow + ")");
                                }
                                PhoneUtils.alert("" + jobject.get("msg"));
                            } else {
                                PhoneUtils.alert("" + jobject.get("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
                break;
            // Dials whatever the phone view shows, placeholder text included.
            case R.id.tv_detail_scenic_phone_have_voice:
                PhoneUtils.justCall(Scenic_detail_have_voice_Activity.this, tvPhone.getText().toString().trim());
                break;
            case R.id.tv_detail_scenic_address_have_voice:
                if (scenicDetail != null) {
                    // A detail map without x or y gets the no-location toast. The endpoint is
                    // written in the order y,x.
                    if (HelpUtils.isnotNull(scenicDetail.get("y")) && HelpUtils.isnotNull(scenicDetail.get("x"))) {
                        Bundle bun = new Bundle();
                        bun.putString("endPoints", scenicDetail.get("y") + "," + scenicDetail.get("x"));
                        PageHelper.startActivity(Scenic_detail_have_voice_Activity.this, new zNaviRouteActivity(), bun);
                    } else {
                        ShowToast.showText("暂无景区详细位置信息!");
                    }
                }
                break;
            case R.id.ib_scenice_start_voice: //播放

                // The first tap creates a player bound to the seek bar and current-time label,
                // installs the seek listener and starts network playback on a separate thread to
                // keep the UI thread free. Later taps toggle between pause and play according to
                // isPlaying.
                if (player == null) {
                    player = new Player(musicProgress, tvMusicCurrent);
                    musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            player.playUrl(InitMainApplication.getValbyKey("serverpath") + voiceUrl);
                        }
                    }).start();
                    ibPlay.setImageResource(R.drawable.voice_pause_green);
                } else if (player != null && player.mediaPlayer.isPlaying()) {
                    player.pause();
                    ibPlay.setImageResource(R.drawable.voice_play_green);
                } else {
                    player.play();
                    ibPlay.setImageResource(R.drawable.voice_pause_green);
                }
                break;
            case R.id.z_main_btn_top_menu://菜单栏更多点击事件
                // Opens the popup menu anchored on the top menu button.
                UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
                break;
            default:
                break;
        }
    }

    /*
     * 获取播客时间方法（单位：毫秒）
     */
    public String getTimeFromInt(int time) {
        // Converts milliseconds to minutes:seconds; zero or negative gives "0:00". Minutes are not
        // capped, so 3,725,000 ms gives "62:05".
        String s;
        if (time <= 0) {
            s = "0:00";
        } else {
            // For example, 125000 ms gives "2:05".
            int minutes = time / 1000 / 60;
            int seconds = (time / 1000) % 60;
            s = String.valueOf(minutes) + ":" + (seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds));
        }
        return s;
    }

    /**
     * Collapses the pager to 0×0, moves it to the chosen page, then restores a height. On the
     * first check of the nearby tab the pager stays collapsed until the nearby callback sizes it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        vpContent.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        switch (checkedId) {
            case R.id.rb_detail_scenic_description_have_voice:
                vpContent.setCurrentItem(0, true);
                // Uses the measured description height, or 120 px if the 200 ms measurement has
                // not run yet.
                vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), WEBPAGEHEIGHT));
                break;
            case R.id.rb_detail_scenic_near_have_voice:
                vpContent.setCurrentItem(1, true);
                // Only the first check sends the nearby-list request; the height is then set by
                // the response callback. Later checks reuse LISTHIGHT, which that callback set,
                // also when the list came back empty or failed.
                if (DOList == 0) {
                    setListNears();
                } else {
                    vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化详情
*/
    private void setDescHtml() {
        // Wraps the description in a padded div and loads it once. 200 ms later it sizes the pager
        // and the WebView to content height × scale + 70 dp: content height 800 at scale 1.5 with
        // 70 dp = 210 px gives 1410 px.
        if (DOHTML == 0) {
            if (HelpUtils.isnotNull(pageOfcontent) && wvDesc != null) {
                pageOfcontent = "<div style=\"padding:5px;\">" + pageOfcontent + "</div>";
                HelpUtils.setWebfromContent(wvDesc, pageOfcontent);
                wvDesc.setFocusable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WEBPAGEHEIGHT = (int) (wvDesc.getContentHeight() * wvDesc.getScale() + PhoneUtils.dip2px(Scenic_detail_have_voice_Activity.this, 70));
                        vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), WEBPAGEHEIGHT));
                        wvDesc.setLayoutParams(new FrameLayout.LayoutParams(SysUtils.getWindowwidth(), WEBPAGEHEIGHT));
                    }
                }, 200);
            }
            // Incremented even when there is no content or no WebView, so later calls never load
            // anything.
            DOHTML++;
        }
    }


    /**
     * 初始化附近活动
*/
    private void setListNears() {
        // Posts one request for up to 3 nearby scenery resources and shows a loading dialog until
        // the response is handled.
        if (DOList == 0) {
            Map<String, String> paramsmap = new HashMap<String, String>();
            paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
            paramsmap.put("id", params);
            paramsmap.put("count", "3");
            paramsmap.put("type", "scenery");
            PhoneUtils.getLoading(Scenic_detail_have_voice_Activity.this, 0, null, true).show();
            new AsynPost(InitMainApplication.getValbyKey("serverpath") + "/app/resource/resoureNearList.do", paramsmap, 5, new CompleteFuncData() {
                @Override
                public void success(String result) {
                    Log.e(result);
                    try {
                        InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
                        JSONObject jo = new JSONObject(result);
                        int allcount = (Integer) jo.get("total");
                        // A total of zero shows the empty-state view and gives the page a fixed
                        // 720 px height.
                        if (allcount == 0) { //为0时，显示界面
                            lvNear.setVisibility(View.GONE);
                            RelativeLayout rl = (RelativeLayout) findViewById(R.id.recommend_activity_listview_nolist_show_relativelayout);
                            rl.setVisibility(View.VISIBLE);
                            NodataListClickfun fun = new NodataListClickfun(rl, null);
                            LISTHIGHT = 720;
                            vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));
                        } else {
                            // Provisional list height of total × 360 px (3 rows give 1080 px),
                            // which is replaced after the adapter is set by the measured row
                            // height plus 60 dp.
                            lvNear.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), allcount * 360));
                            listItem = (ArrayList) JSONUtils.getListfromJsonStr("" + jo.get("rows"));
                            adapter = new Resource_detail_Activity_adapter(Scenic_detail_have_voice_Activity.this, listItem);
                            lvNear.setAdapter(adapter);
                            lvNear.setFocusable(false);
                            LISTHIGHT = PhoneUtils.getListViewHeightBasedOnChildren(lvNear) + PhoneUtils.dip2px(Scenic_detail_have_voice_Activity.this, 60);
                            vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));
                            lvNear.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));
                        }
                    } catch (JSONException e) {
                        lvNear.setVisibility(View.GONE);
                        RelativeLayout rl = (RelativeLayout) findViewById(R.id.recommend_activity_listview_nolist_show_relativelayout);
                        rl.setVisibility(View.VISIBLE);
                        NodataListClickfun fun = new NodataListClickfun(rl, null);
                        LISTHIGHT = 720;
                        vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));
                        e.printStackTrace();
                    }
                    PhoneUtils.closeLoading();
                }
            }).execute();
            // Counted when the request is sent, not when it answers, so a tab check before the
            // response arrives reuses the starting height of 200.
            DOList++;
        }
    }

    /**
     * 播客播放器进度调节
*/
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

        /**
         * Seek target in milliseconds, derived as duration × progress / max: a 200,000 ms track at
         * progress 50 of 100 gives 100,000 ms. It is applied only when the drag is released.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            this.progress = player.mediaPlayer.getDuration() * progress / seekBar.getMax();
            // Refreshes the total-duration label on every progress change, including changes made
            // by the player itself.
            tvMusicTime.setText(getTimeFromInt(player.mediaPlayer.getDuration()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.mediaPlayer.seekTo(progress);
        }
    }

    /**
     * 页卡切换监听
*/
    class ScenicOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Checking the matching tab fires onCheckedChanged, so a swipe also resizes the pager
            // and, the first time, loads the nearby list.
            switch (position) {
                case 0:
                    rgTab.check(R.id.rb_detail_scenic_description_have_voice);
                    break;
                case 1:
                    rgTab.check(R.id.rb_detail_scenic_near_have_voice);
                    break;
                default:
                    break;
            }
        }

    }

    /*
    点击列表跳转页面
 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is null until the nearby response has filled it. The item's pictures and
        // small logo (or an empty string) go into the temp map read by the next page's doInit, and
        // its id becomes the "params" extra. Scenery items reopen this activity with the item's
        // "path" as voiceUrl; other types store their type and open the resource detail page.
        if (adapter != null) {
            HashMap<String, Object> item = adapter.getItem(position);
            Bundle bundle = new Bundle();
            String skipValue = "" + item.get("id");
            String picsall = "" + item.get("pics");
            bundle.putSerializable("params", skipValue);
            InitMainApplication.setTmpMap("yb_picsdata", picsall);
            InitMainApplication.setTmpMap("yb_picsdatadefault", !HelpUtils.isnotNull((String) item.get("logosmall")) ? "" : "" + item.get("logosmall").toString());
            if (item.get("type").toString().equals("scenery")) { //跳转scenery界面
                bundle.putString("voiceUrl", item.get("path").toString());
                PageHelper.startActivity(Scenic_detail_have_voice_Activity.this, new Scenic_detail_have_voice_Activity(), bundle);
            } else {
                InitMainApplication.setTmpMap("resource_type", "" + item.get("type"));
                PageHelper.startActivity(Scenic_detail_have_voice_Activity.this, new Resource_detail_Activity(), bundle);
            }
            // Pauses the commentary before leaving; onResume here calls play on the player again
            // on return.
            if (player != null) {
                player.pause();
                ibPlay.setImageResource(R.drawable.voice_play_green);
            }
        }
    }
}
