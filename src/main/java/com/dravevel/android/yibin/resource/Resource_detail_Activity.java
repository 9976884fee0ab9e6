/*
 * Shows the detail of one resource whose id arrives in the intent params. On creation it builds an
 * image pager from cached picture JSON, or from a default picture, and then posts the id to the
 * server's resource-detail endpoint. The reply fills the phone, address, title, description web
 * view, view and praise counts and tag labels. The same reply also fills listtolook (the full-size
 * URLs the pager opens on tap), type and resourceDetail, which the praise and navigation clicks
 * read later. Taps are dispatched by view id: share, praise (once a day per resource, tracked in
 * shared preferences), dialing, route navigation and the top menu.
 */
package com.dravevel.android.yibin.resource;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;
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
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.CenterButton;

public class Resource_detail_Activity extends BaseActivity {
    private static String activityname="资源页面";
    /**
     * Resource id read from the intent; sent as "id" to both endpoints and part of the
     * shared-preference key that limits praise.
     */
    private String params="";
    private WebView wvDesc;
    /**
     * Stays null until the detail reply arrives, so tapping the address before then does nothing.
     */
    private Map<String, Object> resourceDetail;                      // 资源详情数据
    /**
     * Copied from the reply's "type" and sent with the praise request; empty if praise is tapped
     * before the reply.
     */
    private String type="";
    /**
     * First small image URL, passed to the share screen; it stays empty when the default picture
     * is used.
     */
    private String strImageUrl = "";
    private String strTitle = "";
    /**
     * Gets the phone and address lines appended while the reply is processed; the share screen
     * receives whatever is here at tap time.
     */
    private String strShareContent = "";
    /**
     * Passed to PhoneUtils.clearSocketcount and stored in InitMainApplication.nowactivity on every
     * resume.
     */
    private String AID = "com.dravevel.android.yibin.scenic.Scenic_detail_Activity";
    private PicsandcirclePageView ppvImages = null;
    private LinearLayout llLabel = null;
    private TextView tvPhone = null;
    private TextView tvAddr = null;
    String sharetitle="",sharetxt="";
    CenterButton cbzhan = null;
    CenterButton cblook = null;
    /**
     * Praise count from the reply; a successful praise displays this value plus one.
     */
    int OLDZCOUNT=0;
    String pageOfcontent=null;
    String SHAREPICpath = null;
    /**
     * Starts at 65 and is set to 0 by setDescHtml 300 ms after the description loads.
     */
    int WEBPAGEHEIGHT = 65;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.detail_resource,false);
        // Must be read before doInit, because the detail request sends it as the id.
        params = PhoneUtils.getIntentParams(getIntent());
        doInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity= AID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the image pager synchronously, then starts the detail request, whose callback fills
     * every other view; the loading dialog shown below stays up until that callback ends.
     */
    public void doInit() {
        ppvImages = (PicsandcirclePageView) findViewById(R.id.ppv_resource_detail_scenic);
        llLabel = (LinearLayout) findViewById(R.id.ll_resource_detail_scenic_label);
        tvPhone = (TextView) findViewById(R.id.tv_resource_detail_phone);
        tvAddr = (TextView) findViewById(R.id.tv_resource_detail_address);
        cbzhan= (CenterButton) findViewById(R.id.btn_botton_menu_support);
        cblook= (CenterButton) findViewById(R.id.btn_botton_menu_look);

        wvDesc = (WebView) findViewById(R.id.wv_resource_scenic_detail);
        PhoneUtils.getLoading(null,0,null).show();
        String[] imagess =  new String[0];
        final List<String> listtolook=new ArrayList<String>();
        // imagess 下面是循环填充的
        String picsall=(String) InitMainApplication.getTmpMap("yb_picsdata");
        // Text of five characters or fewer is skipped, so an empty array "[]" falls through to the
        // default picture.
        if(picsall!=null && !picsall.equals("") && picsall.length()>5){
            String picsurls=picsall.toString();
            try {
                JSONArray ja=new JSONArray(picsurls);
                if(ja.length()>0){
                    imagess=new String[ja.length()];
                    String[] imagessbig =new String[ja.length()];
                    for(int i=0;i<ja.length();i++){
                        JSONObject jsonobj = new JSONObject(ja.get(i).toString());
                        // Backslashes in server paths become slashes so the joined URL is usable;
                        // the small image feeds the pager, the full "url" variant in imagessbig is
                        // built alongside.
                        imagess[i]= InitMainApplication.getValbyKey("serverpath")+ jsonobj.get("smallUrl").toString().replace("\\","/");
                        imagessbig[i]= InitMainApplication.getValbyKey("serverpath")+ jsonobj.get("url").toString().replace("\\","/");
                        if(i==0){
                            strImageUrl=imagess[0];
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A parse error discards any partly filled array, so the default picture is used
                // instead.
                imagess = new String[0];
            }

        }

        if(imagess.length<=0){
            // Joins the server path with the "yb_picsdatadefault" temporary value; strImageUrl is
            // not set on this path.
            imagess=new String[]{InitMainApplication.getValbyKey("serverpath")+InitMainApplication.getTmpMap("yb_picsdatadefault")};
        }

        // A tap opens the multi-picture viewer at the tapped position over listtolook, but only
        // when HelpUtils.cansinglefun() allows it; listtolook is empty until the detail reply adds
        // the full-size URLs.
        PhoneUtils.setImagesPageView(ppvImages, imagess, false, true,0,0,0,0,10,0, new ViewpageLookfunClickinterface() {
            @Override
            public void returnclick(int Postion) {
                if (HelpUtils.cansinglefun()) {
                    ZHandler handler=new ZHandler(new LookMulPicsdeleteListener() {
                        @Override
                        public void lookdeleteMulpicsuccess() {
                        }
                    });
                    PhoneUtils.openOfLookMulpics(Resource_detail_Activity.this, listtolook, handler, false, true, true, 4, Postion);
                }
            }
        },158);

        if(imagess.length>0){
            final String imagepath=imagess[0];
            // SHAREPICpath is derived from the first pager image 3000 ms later rather than at
            // once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 分享用的图片路径
                    SHAREPICpath = HelpUtils.getPicpathFromUrl(imagepath);
                }
            },1000*3);
        }

        //---请求网络数据---
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("id", params);

        // Posts seccode and id to serverpath + "/app/resource/resoureDetail.do"; success receives
        // the raw response body.
        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "/app/resource/resoureDetail.do", paramsmap,0,new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // JSONObject.get and getString throw JSONException when a key is absent, so
                    // type, pics, phone, address, name, info, views, praise and tags must all be
                    // present, or every step after the first missing key is skipped.
                    type=jo.getString("type");
                    // The whole reply is also kept as a map so the address tap can read its "x"
                    // and "y" values later.
                    resourceDetail = JSONUtils.getObjfromJson(result);

                    if(jo.get("pics")!=null && !jo.get("pics").equals("")){
                        String picsurls=jo.get("pics").toString();
                        try {
                            JSONArray ja=new JSONArray(picsurls);
                            if(ja.length()>0){
                                for(int i=0;i<ja.length();i++){
                                    JSONObject jsonobj = new JSONObject(ja.get(i).toString());
                                    // Full-size URLs get the same backslash-to-slash conversion as
                                    // the cached pictures.
                                    listtolook.add(InitMainApplication.getValbyKey("serverpath")+ jsonobj.get("url").toString().replace("\\","/"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Collects phone and address with full-width colons for sharetxt;
                    // strShareContent builds its own copy with ASCII colons.
                    String ctxt="";
                    if (HelpUtils.isnotNull(jo.get("phone").toString())) {
                        tvPhone.setText("" + jo.get("phone"));
                        strShareContent += "电话:" + jo.getString("phone") + "\n";
                        ctxt += "电话：" + jo.get("phone") + "    ";
                        tvPhone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhoneUtils.justCall(Resource_detail_Activity.this, tvPhone.getText().toString().trim());
                            }
                        });
                    } else {
                        tvPhone.setText("电话:暂无");
                    }
                    if (HelpUtils.isnotNull(jo.get("address").toString())) {
                        tvAddr.setVisibility(View.VISIBLE);
                        // The share text keeps the address exactly as returned; only the displayed
                        // copy has its parentheses restored.
                        strShareContent += "地址:" + jo.getString("address");
                        // 地址中的括号是以 "&#40;" 和 "&#41;" 形式返回的
                        String addr = jo.getString("address").replace("&#40;","(").replace("&#41;",")").trim();
                        tvAddr.setText(addr);
                        ctxt += "地址：" + addr + "   ";

                    } else {
                        tvAddr.setText("地址:暂无");
                    }
                    if (HelpUtils.isnotNull(jo.get("name").toString())) {
                        setZTitle(""+jo.get("name"));//设置标题
                        strTitle = jo.getString("name");
                    }

                    String decorations="暂无更多详情";
                    if(HelpUtils.isnotNull(jo.getString("info"))){
                        decorations = "" + jo.get("info");
                    }
                    // setDescHtml reads this field, so it must be assigned first.
                    pageOfcontent = decorations;
                    setDescHtml();
                    HelpUtils.setWebfromContent(wvDesc,pageOfcontent);
                    String loocount="0";
                    String zcount="0";
                    if(HelpUtils.isnotNull(jo.get("views"))){
                        loocount=""+ jo.get("views");
                    }
                    if(HelpUtils.isnotNull(jo.get("praise"))){
                        zcount=""+jo.get("praise");
                    }
                    cblook.setText("查看("+loocount+")");
                    cbzhan.setText("赞("+zcount+")");
                    // praise must be integer text, for example "12" gives OLDZCOUNT 12 and the
                    // label 赞(12); Integer.parseInt throws NumberFormatException otherwise, which
                    // the JSONException catch does not handle.
                    OLDZCOUNT=Integer.parseInt(zcount);
                    if(HelpUtils.isnotNull(jo.get("tags"))){
                        llLabel.setVisibility(View.VISIBLE);
                        llLabel.removeAllViews();
                        // One rounded white label is added per comma-separated tag, for example
                        // "a,b" gives two; old labels are removed first so a reload does not
                        // duplicate them.
                        String[] tasall =jo.get("tags").toString().split(",");

                        int alllcount=1;
                        if(tasall.length>0){
                            alllcount=tasall.length;
                        }
                        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(8,0,0,8);
                        for(int i=0;i<alllcount;i++){
                            TextView newtv=new TextView(InitMainApplication.RUNNINGContext);
                            newtv.setBackgroundResource(R.drawable.fround_rect);
                            newtv.setLayoutParams(lp);
                            newtv.setGravity(Gravity.CENTER);
                            newtv.setPadding(12,3,12,3);
                            newtv.setTextSize(12);
                            newtv.setTextColor(getResources().getColor(R.color.white));
                            newtv.setText(""+tasall[i]);
                            llLabel.addView(newtv);
                        }
                    }
                    //---加工数据完成---
                    sharetitle=jo.getString("name");
                    // The share text is the name, four spaces, then the phone and address
                    // collected in ctxt.
                    sharetxt=sharetitle+"    "+ctxt;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the loading dialog also closes when parsing fails
                // partway.
                PhoneUtils.closeLoading();
            }
        }).execute();
    }

    /**
     * Dispatches taps by view id; the share, praise and navigation branches use fields filled by
     * the detail reply.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_botton_menu_share:
                //---分享界面---
                Bundle bundle = new Bundle();
                bundle.putString("title", strTitle);
                bundle.putString("content", strShareContent);
                bundle.putString("id", params);
                bundle.putString("imageUrl", strImageUrl);
                PhoneUtils.hrefActivity(this, new ShareActivity(), bundle, 0);
                break;

            case R.id.btn_botton_menu_support:
                // 每个资源一天只能赞一次
                boolean isdozhan=true;
                // The first praise stores the current time under "zhan_time_r_" + id. A later
                // praise is allowed only when more than 86,400,000 ms have passed, for example
                // 86,340,000 ms after the stored time it is refused. The time is written before
                // the request is sent, so it counts whatever the server answers.
                if(!HelpUtils.isnotNull(PhoneUtils.sharepreDoget("zhan_time_r_" + params))){
                    //save
                    PhoneUtils.sharepreDosave("zhan_time_r_" + params,""+ System.currentTimeMillis());
                }else{
                    long oldtim=Long.parseLong(PhoneUtils.sharepreDoget("zhan_time_r_" + params));
                    if(System.currentTimeMillis()-oldtim > 1000*60*60*24){//可赞
                        //更新sp保存
                        PhoneUtils.sharepreDosave("zhan_time_r_" + params,""+ System.currentTimeMillis());
                    }else{
                        isdozhan=false;
                    }
                }

                if(isdozhan){
                Map<String, String> paramsmap = new HashMap<String, String>();
                paramsmap.put("seccode",  InitMainApplication.getValbyKey("seccode"));
                paramsmap.put("id", params);
                paramsmap.put("type",type);
                    Log.e(type);
                    new AsynPost(InitMainApplication.getValbyKey("serverpath") + "/app/resource/praise.do",
                        paramsmap,0,new CompleteFuncData() {
                        @Override
                        public void success(String result) {
                            Log.e(result);
                            try{
                                JSONObject jobject=new JSONObject(result);
                                if(jobject.getBoolean("success")){
                                    if(HelpUtils.isnotNull(cbzhan.getText())){
                                        // Shows OLDZCOUNT + 1, for example 12 becomes 赞(13);
                                        // OLDZCOUNT itself is not changed.
                                        int allznow=OLDZCOUNT+1;
                                        cbzhan.setText("赞("+allznow+")");
                                    }
                                    // The server's "msg" is shown whether or not "success" is
                                    // true.
                                    PhoneUtils.alert(""+jobject.get("msg"));
                                }else{
                                    PhoneUtils.alert(""+jobject.get("msg"));
                                }
                            }catch (Exception e){e.printStackTrace();}

                        }
                    }).execute();
                }else{
                    PhoneUtils.alert("亲,您今天已经赞过了哦!");
                }
                break;

            case R.id.tv_resource_detail_phone:
                PhoneUtils.justCall(this,tvPhone.getText().toString().trim());
                break;

            case R.id.tv_resource_detail_address:
                if (resourceDetail != null) {
                    // Coordinates are passed to navigation as "y,x".
                    if (HelpUtils.isnotNull(resourceDetail.get("y")) && HelpUtils.isnotNull(resourceDetail.get("x"))) {
                        Bundle bundle1 = new Bundle();
                        // For example y=28.7 and x=104.6 give the endPoints "28.7,104.6".
                        bundle1.putString("endPoints", resourceDetail.get("y")+","+resourceDetail.get("x"));
                        PageHelper.startActivity(this, new zNaviRouteActivity(), bundle1);
                    } else {
                        ShowToast.showText("暂无详细位置信息!");
                    }
                }
                break;

            case R.id.z_main_btn_top_menu:
                UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when pageOfcontent is empty or the web view is missing; otherwise it loads the
     * content and makes the web view unfocusable.
     */
    private void setDescHtml() {
        if (HelpUtils.isnotNull(pageOfcontent)) {
            if(wvDesc!=null){
                HelpUtils.setWebfromContent(wvDesc, pageOfcontent);
                wvDesc.setFocusable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WEBPAGEHEIGHT=0;
                    }
                },300);
            }
        }
    }

}
