/*
 * Home page. onCreate sets app-wide defaults through PhoneUtils.InitApplication and lays out the
 * page. doInit then fills the top image carousel from the comma-separated "yb_headpics" entry in
 * STATICMAP, fills the weather tile from the first record of "sysData" and starts entry animations
 * for the menu tiles. onClick maps each view id to a target page and passes a "params" string in a
 * Bundle where the page needs one: Resource_Activity gets "0" for food, "1" for stay, "2" for play
 * and "3" for shopping. Two static helpers look up R.id and R.drawable values by field name
 * through reflection.
 */
package com.dravevel.android.yibin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.news.News_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;
import com.dravevel.android.yibin.weather.Weather_Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import z.com.basic.PageHelper;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpAnimationUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;

/***
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private Bundle bundle;
	private LinearLayout llHotel;
	private LinearLayout llWeather;
	private LinearLayout llScenery;
	private LinearLayout llFood;
	private LinearLayout llShopping;
	private LinearLayout llPlay;
	private LinearLayout llShare;
	private LinearLayout llDesc;
	private LinearLayout llNews;
	private PicsandcirclePageView siTopImages;
	private static String activityname = "MainActivity主页";
	
	/**数据传递*/
	private static String params="";
	private String AID="com.dravevel.android.yibin.MainActivity";
	View viewparent = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhoneUtils.InitApplication(R.drawable.icon, R.drawable.default_pic, 0xff66c665, R.layout.tip_no_data);
		setContent(R.layout.activity_main,2,1,true);
		
		//后退箭头时背景
		BaseActivity.selectBackground = R.drawable.back_button_selected;
		
		//接受页面传过来的参数
		params=PhoneUtils.getIntentParams(getIntent());
		// doInit runs before the menu fields below are assigned, so inside it only llWeather,
		// which it assigns itself, may be used; addMenuanimation looks its views up directly.
		doInit();
		
		llScenery = (LinearLayout) findViewById(R.id.ll_menu_spots);
		llFood = (LinearLayout) findViewById(R.id.ll_menu_food);
		llDesc = (LinearLayout)findViewById(R.id.ll_menu_desc);
		llNews = (LinearLayout)findViewById(R.id.ll_menu_news);
		llHotel=(LinearLayout)findViewById(R.id.ll_menu_stay);
		llShopping=(LinearLayout)findViewById(R.id.ll_menu_shopping);
		llPlay=(LinearLayout)findViewById(R.id.ll_menu_play);
		llShare=(LinearLayout)findViewById(R.id.ll_menu_strategy);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		//更新socket访问次数
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		hideBack();//隐藏回退按钮
		setMenuIcon(0);
		//设置头部标题
		setZTitle(R.string.app_name);
		// Stays null when "yb_headpics" is absent, and null is then what the carousel receives.
		String[] imagess = null;
		llWeather = (LinearLayout) this.findViewById(R.id.ll_main_weather);
		// 图片轮播封装
		siTopImages = (PicsandcirclePageView) findViewById(R.id.si_main);

		
		//数据准备
		Object obj=InitMainApplication.STATICMAP.get("yb_headpics");
			
		if(obj!=null){
			String picurls=(String)obj;
			// split(",") on an empty string returns one element, and on "," returns zero; the loop
			// runs over imagess itself, so zero names give an empty carousel.
			int lengths=picurls.split(",").length;
			if(lengths==0)
				lengths=1;
			String[] ss=new String[lengths];
			imagess=picurls.split(",");
			for (int i = 0; i < imagess.length; i++) {
				// Prefixes each name with the "serverpath" value, e.g. "a.jpg,b.jpg" becomes
				// serverpath+"a.jpg" and serverpath+"b.jpg".
				imagess[i]=InitMainApplication.getValbyKey("serverpath")+imagess[i];
			}
		}
		//启动轮播
		PhoneUtils.setImagesPageView2(siTopImages, imagess, true,
				true, R.drawable.z_gray,R.drawable.main,6, 6, 
				20, 1, new ViewpageLookfunClickinterface() {
					@Override
					public void returnclick(int position) {
						// Every image opens the same description page with the same fixed params,
						// whatever position was clicked.
						bundle=new Bundle();
						bundle.putString("params", "ebde7be0dc274a9dbf686dbe08a44c87");
						PageHelper.startActivity(MainActivity.this,new Description_Activity(),bundle);
					}
				},HelpUtils.getIntOnlyOne());
		
		//加载天气初始化
		@SuppressWarnings("unchecked")
		List<HashMap<String, Object>> listobject=(List<HashMap<String, Object>>)InitMainApplication.STATICMAP.get("sysData");
		// Only the first record of "sysData" is shown, and the tile stays hidden when the list is
		// missing or empty.
		if(listobject!=null&&!listobject.isEmpty()){
			if(listobject.get(0)!=null){
				HashMap<String, Object> map=listobject.get(0);

				//温度轮播
				TextView tv1=(TextView) findViewById(R.id.ll_main_weather_text);
				// Text is set only when all three keys exist, e.g. t1=15, t2=22, wt="Cloudy" gives
				// "15~22℃" with "Cloudy" on the next line.
				if(map.get("wt")!=null&&map.get("t1")!=null&&map.get("t2")!=null){
					tv1.setText(map.get("t1") +"~"+ map.get("t2") +"℃"+"\n"+map.get("wt").toString());
				}
				ImageView iv1=(ImageView) findViewById(R.id.ll_main_weather_image);
				Date d=new Date();
				int h=d.getHours();
				// Hours 8 through 17 pick the day icon named "d" plus w1, e.g. w1=1 at 10:00 gives
				// "d1"; other hours use "n" plus w2.
				if(h>=8&&h<18){
					if(map.get("w1")!=null)
					iv1.setImageResource(UIHelper.getResourceId("d"+map.get("w1")));
				}
				else{
					if(map.get("w2")!=null)
					iv1.setImageResource(UIHelper.getResourceId("n"+map.get("w2")));
				}
				// Shown whenever a first record exists, even if none of its keys is set.
				llWeather.setVisibility(View.VISIBLE);
			}
		}
		
		//加载动画
		try {
			// Any exception from the animations is caught and printed, so onCreate still finishes.
			addMenuanimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tile's view id selects the page to open; ids not listed here do nothing.
		switch (v.getId()) {
		// 头部
		case R.id.ll_main_weather:// 天气
			PageHelper.startActivity(MainActivity.this, new Weather_Activity());
			break;

		// 数量图片中部
		case R.id.ll_menu_desc:// 简介
			
			bundle=new Bundle();
			bundle.putString("params", "ebde7be0dc274a9dbf686dbe08a44c87");
			PageHelper.startActivity(MainActivity.this,new Description_Activity(),bundle);
			
			break;
		case R.id.ll_menu_news:// 新闻
		   PageHelper.startActivity(MainActivity.this, new News_Activity());
			break;
		case R.id.ll_menu_spots:// 景点
		   bundle=new Bundle();
		   bundle.putString("params", "scenery");
		   PageHelper.startActivity(MainActivity.this, new Scenic_Activity(),bundle);
			break;
		case R.id.ll_menu_food:// 美食
			   bundle=new Bundle();
			   bundle.putString("params", "0");
			   PageHelper.startActivity(MainActivity.this, new Resource_Activity(),bundle);
			break;

		case R.id.ll_menu_stay:
			bundle=new Bundle();
			bundle.putString("params", "1");
			PageHelper.startActivity(MainActivity.this, new Resource_Activity(),bundle);
			break;
		case R.id.ll_menu_shopping:
			bundle=new Bundle();
			bundle.putString("params", "3");
			PageHelper.startActivity(MainActivity.this, new Resource_Activity(),bundle);
			break;
		case R.id.ll_menu_play:
			bundle=new Bundle();
			bundle.putString("params", "2");
			PageHelper.startActivity(MainActivity.this, new Resource_Activity(),bundle);
			break;
			
		case R.id.ll_menu_road://周边游
			PageHelper.startActivity(MainActivity.this, new Around_Activity());
			break;		
		case R.id.ll_menu_strategy://旅游攻略文章
			 bundle=new Bundle();
			 bundle.putString("params", "7e26c65035ca45419b9393ef6445aaf7");
			PageHelper.startActivity(MainActivity.this, new Article_Activity(),bundle);
			break;			
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}

	}
	
	private void doAnimation(){	
		View popupWindow_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.z_item_animationpic, null);
		PopupWindow popupWindow=new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.showAsDropDown(llWeather);
		
		
	}
	
	

	/**
	 * 界面加载动画
	 * 添加menu动画
	 */
	public void addMenuanimation(){
	
		//菜单添加动画
		//界面滚动
		View menuv1=findViewById(R.id.ll_menu_desc);
		View menuv2=findViewById(R.id.ll_menu_news);
		View menuv3=findViewById(R.id.ll_menu_spots);
		View menuv4=findViewById(R.id.ll_menu_food);
		View menuv5=findViewById(R.id.ll_menu_stay);
		View menuv6=findViewById(R.id.ll_menu_shopping);
		View menuv7=findViewById(R.id.ll_menu_play);
		View menuv8=findViewById(R.id.ll_menu_strategy);
		
		//动画
		Animation scalegetAnim1=HelpAnimationUtils.getTranslateAnimation(-1, 0, 0, 0, 500, 3);
		List<Animation> list1=new ArrayList<Animation>();
		list1.add(scalegetAnim1);
		HelpAnimationUtils.doanimationOne(menuv1, scalegetAnim1);
		
		Animation  scalegetAnim2=HelpAnimationUtils.getTranslateAnimation(-1, 0, 0, 0, 500, 4);
		HelpAnimationUtils.doanimationOne(menuv2, scalegetAnim2);
		
		Animation  scalegetAnim3=HelpAnimationUtils.getTranslateAnimation(1, 0, 0, 0, 500, 4);
		HelpAnimationUtils.doanimationOne(menuv3, scalegetAnim3);
		
		Animation scalegetAnim4=HelpAnimationUtils.getTranslateAnimation(1, 0, 0, 0, 500, 3);
		HelpAnimationUtils.doanimationOne(menuv4, scalegetAnim4);
		
		//下面4个菜单复用上面的动画
		HelpAnimationUtils.doanimationOne(menuv5,scalegetAnim1);
		HelpAnimationUtils.doanimationOne(menuv6, scalegetAnim2);
		HelpAnimationUtils.doanimationOne(menuv7, scalegetAnim3);
		HelpAnimationUtils.doanimationOne(menuv8,scalegetAnim4);
		
		//底部从下到上
		
		Animation menufootanimation=HelpAnimationUtils.getTranslateAnimation(0, 0, 1, 0, 400, 3);
		View menufoot=findViewById(R.id.z_main_fl_bottom_footer_1);
		HelpAnimationUtils.doanimationOne(menufoot, menufootanimation);
	}
	
	/**
	 * 根据资源名称获取资源id
	 * @param name
	 * @return
	 */
	public static  int getIdResourceId(String name){
		// Returns 0 when no R.id field has that name, because the exception is caught; e.g.
		// "ll_menu_news" returns R.id.ll_menu_news.
		int s=0;
		try{
			Field f=R.id.class.getField(name);
			// The fields of R.id are static, so the instance passed to getInt is ignored.
			s=f.getInt(new R.id());
		}catch(Exception e){
			e.printStackTrace();
		}
		return s;
	}	
	
	/**
	 * 根据资源名称获取资源id
	 * @param name
	 * @return
	 */
	public static  int getResourceId(String name){
		// Reads the R.drawable field, converts it through its text form, and returns 0 for an
		// unknown name.
		int s=0;
		try{
			Field f=R.drawable.class.getField(name);
			s=Integer.parseInt(f.get(new R.drawable()).toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		return s;
	}	
	
	
}
