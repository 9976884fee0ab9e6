/*
 * Shows a two-page journey screen: a recommended route list and a filter form, with tab radio
 * buttons and a sliding cursor kept in step with the ViewPager through currIndex. InitImageView
 * must run before initPageView, because the page listener built there reads offset and bmpW when
 * it is constructed. Likewise, initBaseView must assign mViewPager before initPageView uses it.
 * Each page change calls doSomething: it loads routes into the list on page 0, or fetches scenery
 * names once for the form on page 1. setNetData posts the filter values, and its result either
 * fills the list or opens a detail or result screen.
 */
package com.dravevel.android.yibin.journey;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.IPagerAdapter;
import com.dravevel.android.yibin.common.ShowPopUpWindow;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.zTextTextBtn;

public class Journey_Activity extends BaseActivity implements OnClickListener, OnItemClickListener{
	
	/**
	 * Passed to PhoneUtils.clearSocketcount and stored as InitMainApplication.nowactivity each
	 * time the screen resumes.
	 */
	private String AID = "com.dravevel.android.yibin.journey.Journey_Activity";
	
	private static String activityname = "行程规划";
	/**
	 * Filled by getScenery: index 0 holds 不限, then one name per scenery row, so its length is the
	 * row count plus one.
	 */
	public static String[] purpose = null;
	private ViewPager mViewPager;
	private ArrayList<View> views =null;
	private ListView lvJourneys = null;

	/**
	 * Static, so it outlives this instance; while it is non-null, doSomething does not request the
	 * scenery list again.
	 */
	public static ArrayList<HashMap<String,Object>> sceneryList;
	/**
	 * Set only when a search returns more than one route, right before SearchJourneyList is
	 * opened.
	 */
	public static ArrayList<HashMap<String,Object>> searchList = null;
	
	/**
	 * Stays null until the first list load succeeds; checkRequestData and doSomething both branch
	 * on whether it exists.
	 */
	private RouteListAdapter adapter = null;
	
	private ImageView imageView;
	private int bmpW;
	/**
	 * Left margin that centres the cursor bitmap within one half of the screen width.
	 */
	private int offset = 0;
	private int currIndex = 0;
	
	private RadioButton rbAll,rbDetail;
	private RadioGroup rgJourney;
	
	private zTextTextBtn tvDay,tvMoney,tvPlace,tvPersonNum,tvPurpose;
	
	private RelativeLayout rl;
	
	/**
	 * A day text's index in this array becomes the days value sent to the server.
	 */
	private String[] dayArray = null;
	
	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.journey_activity);

		InitImageView();
		dayArray = getResources().getStringArray(R.array.days);
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void doInit(){

		setZTitle(R.string.menu_journey);
		setMenuIcon(0);
		hideBack();
		
		initBaseView();
		initPageView();
		
	}
	
	@SuppressLint("InflateParams") private void initPageView() {
		views = new ArrayList<View>();
		
		LayoutInflater inflater = getLayoutInflater();
		View View1 = inflater.inflate(R.layout.recommend_for_list, null);
		lvJourneys = (ListView) View1.findViewById(R.id.recommend_activity_for_listview);
		lvJourneys.setDividerHeight(15);
		rl = (RelativeLayout) View1.findViewById(R.id.recommend_activity_for_listview_nolist_show_relativelayout);
		lvJourneys.setOnItemClickListener(this);
		
		View View2 = inflater.inflate(R.layout.fragment_journey, null);
		tvDay = (zTextTextBtn) View2.findViewById(R.id.journey_day);
		tvMoney = (zTextTextBtn) View2.findViewById(R.id.journey_money);
		tvPlace = (zTextTextBtn) View2.findViewById(R.id.journey_place);
		tvPurpose = (zTextTextBtn) View2.findViewById(R.id.journey_purpose);
		tvPersonNum = (zTextTextBtn) View2.findViewById(R.id.journey_person);
		views.add(View1);
		views.add(View2);
		
		mViewPager.setAdapter(new IPagerAdapter(views));
		mViewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so page 0 gets no onPageSelected call
		// and its list is loaded explicitly below.
		mViewPager.setOnPageChangeListener(new JourneyOnPageChangeListener());
		setNetData("","","","","");
		
		// The number tells ShowPopUpWindow.showDialog which choice list to show for that field.
		AutoOnClick(tvDay,1);
		AutoOnClick(tvMoney,3);
		AutoOnClick(tvPlace,4);
		AutoOnClick(tvPersonNum,5);
		AutoOnClick(tvPurpose,6);
		
	}

	private void initBaseView() {
		rgJourney = (RadioGroup) findViewById(R.id.rg_journey);
		rbAll = (RadioButton) findViewById(R.id.rb_journey);
		rbDetail = (RadioButton) findViewById(R.id.rb_journey_detail);
		
		rbAll.setOnClickListener(new MyOnClickListener(0));
		rbDetail.setOnClickListener(new MyOnClickListener(1));
		
		mViewPager = (ViewPager) findViewById(R.id.vp_journey);
	}
	
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.iv_journey_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a290)
				.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: a 1080-pixel screen and a 290-pixel bitmap give (540 - 290) / 2 = 125.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}
	
	
	class JourneyOnPageChangeListener implements OnPageChangeListener{
		
		/**
		 * Distance between the cursor positions of adjacent tabs: 125 * 2 + 290 = 540, which is
		 * one half of the screen in the example above.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The start position uses the old currIndex before it is overwritten, e.g. 0 to 540
			// when moving to page 1; setFillAfter keeps the cursor where it stops.
			Animation animation = new TranslateAnimation(one * currIndex, one*position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
			doSomething();
		}
		
	}
	
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the page fires onPageSelected, which moves the cursor and loads that page's
			// data.
			mViewPager.setCurrentItem(index);
		}
	};
	
	/**
	 * 自动点击共有方法
	 * @param btn
	 * @param type
	 */
	public void AutoOnClick(final zTextTextBtn btn,final int type){
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowPopUpWindow.showDialog(Journey_Activity.this, btn,type);
			}
		});
	}
	/**
	 * 判断网页返回数据是否正确
	 * @param result
	 * @return
	 */
	protected boolean checkRequestData(String result) {
		// Acts only while no adapter exists. A result of "2" shows a no-network panel, and "3"
		// shows a no-data panel whose click reloads the routes; both close the loading dialog and
		// return false. Any other result, or any result once the adapter exists, returns true and
		// is parsed as JSON.
		boolean t = false;
		if(adapter==null){
			if(result.equals("2")){
				lvJourneys.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String s = getString(R.string.tip_for_no_network);
				@SuppressWarnings("unused")
				NodataListClickfun ncf = new NodataListClickfun(rl,s,new NodataListClickfuninterface(){

					@Override
					public void returnclick() {
						// After sending the user to settings, the panel is switched to the no-data
						// message, whose click retries the default route query.
						HelpUtils.skipToSetting(Journey_Activity.this);
						rl.setVisibility(View.VISIBLE);
						String s = getString(R.string.tip_for_no_data);
						@SuppressWarnings("unused")
						NodataListClickfun ncf = new NodataListClickfun(rl,s,new NodataListClickfuninterface(){
							@Override
							public void returnclick() {
								setNetData("","","","","");
							}
						});
						PhoneUtils.closeLoading();
					}
					
				});
				PhoneUtils.closeLoading();
				return t;
			}else if(result.equals("3")){
				lvJourneys.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String s = getString(R.string.tip_for_no_data);
				@SuppressWarnings("unused")
				NodataListClickfun ncf = new NodataListClickfun(rl,s,new NodataListClickfuninterface(){

					@Override
					public void returnclick() {
						setNetData("","","","","");
					}
					
				});
				PhoneUtils.closeLoading();
				return t;
				
			}
		}
		return true;
	}
	
	/**
	 * 请求服务器获取景区信息
	 */
	private void getScenery(){
		// When canDoning fails, it returns before any loading dialog is shown.
		if (!HelpUtils.canDoning())return;
		PhoneUtils.getLoading(this, 0, null, true).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("way", "simple");
		paramsmap.put("page", "1");
		paramsmap.put("type", "scenery");
		// Page 1 with 500 rows asks for the whole scenery list in a single request.
		paramsmap.put("rows", "500");

		new AsynPost(InitMainApplication.getValbyKey("serverpath")+ "app/resource/resoureList.do", paramsmap , 100,
				new CompleteFuncData() {
					
					@Override
					public void success(String result) {
						
						Log.e(result);
						if(checkRequestData(result)){
							sceneryList = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonRows(result);
							// Example: 3 rows give a length of 4, with names in purpose[1..3]; a
							// row that fails isnotNull leaves an empty string.
							purpose = new String[sceneryList.size()+1];
							purpose[0] = "不限";
							for (int i = 0; i < sceneryList.size(); i++) {
								purpose[i+1] = HelpUtils.isnotNull(sceneryList.get(i))?sceneryList.get(i).get("name").toString():"";
							}
						}
						// Closed whether or not the check passed.
						PhoneUtils.closeLoading();
					}
				}).execute();
	}
	
	/**
	 * 请求服务器
	 */
	private void setNetData(String region,String scenery,String price,String days,String pernum){
		if (!HelpUtils.canDoning())return;
		PhoneUtils.getLoading(this, 0, null, true).show();
		
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("region", region);
		Log.e("region:"+region);
		paramsmap.put("scenery", scenery);
		Log.e("scenery:"+scenery);
		paramsmap.put("price", price);
		Log.e("price:"+price);
		paramsmap.put("days", days);
		Log.e("days:"+days);
		Log.e(days);
		paramsmap.put("pernum", pernum);
		Log.e("pernum:"+pernum);
		
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+ "app/zxwapp/line.do", paramsmap , 10,
				new CompleteFuncData() {
					
					@Override
					public void success(String result) {
						Log.e(result);
						if(checkRequestData(result)){
							ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonRows(result);
							// Page 0 fills the list only on the first load, and later page-0
							// results are dropped. On page 1, no rows shows a toast, one row opens
							// its detail directly, and several rows go to SearchJourneyList.
							if(currIndex==0&&adapter==null){
								lvJourneys.setVisibility(View.VISIBLE);
								rl.setVisibility(View.GONE);
								adapter = new RouteListAdapter(Journey_Activity.this, listvaluesnet);
								lvJourneys.setAdapter(adapter);
							}else if(currIndex==1){
								if(listvaluesnet==null||listvaluesnet.size()==0){
									ShowToast.showText("没有查询到您要的行程信息,请重新设置或者查看推荐行程");
								}else{
									if(listvaluesnet.size()==1){
										hrefActivity(listvaluesnet.get(0));
									}else{
										searchList = listvaluesnet;
										PhoneUtils.hrefActivity(Journey_Activity.this, new SearchJourneyList(),1);
									}
								}
							}
							// Only reached when the check passed; on failure checkRequestData has
							// already closed the loading dialog.
							PhoneUtils.closeLoading();
						}
					}
				}).execute();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_journey_commit:
			// Removes 不限, 区 and 县, so a place such as "X区" is sent as "X" and the 不限 choice
			// becomes an empty filter.
			String region = tvPlace.getValueText().toString().trim().replace("不限", "").replace("区","").replace("县", "");  //区域
			Log.e(region);
			String scenery = tvPurpose.getValueText().toString().trim().replace("不限", "");  //景点
			// "100~200元" becomes "100,200", "500元及以上" becomes "500+" and "100元及以下" becomes "100".
			// 元及以上 and 元及以下 are replaced before the bare 元, or their other characters would stay
			// behind.
			String price = tvMoney.getValueText().toString().trim().replace("不限", "").replace("元及以上", "+").replace("~", ",").replace("元及以下", "").replace("元", "");  //价格
			Log.e(price);
			String days = tvDay.getValueText().toString().trim();  //天数
			// A match at index 0 sends "" (no filter), and a match at index i sends "i". Text not
			// found in dayArray is sent unchanged.
			for(int i=0;i<dayArray.length;i++){
				if(dayArray[i].equals(days)){
					if(i==0){
						days = "";
					}else{
						days = ""+i;
						Log.e(days);
					}
				}
			}
			String pernum = tvPersonNum.getValueText().toString().trim().replace("不限", "").replace("人", "");  //人数
			Log.e(pernum);
			
			setNetData(region, scenery, price, days, pernum);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
	
	public void doSomething(){
		switch (currIndex) {
		case 0:
			rgJourney.check(R.id.rb_journey);
			// When the page is revisited, the existing adapter is reattached instead of asking the
			// server again.
			if(adapter==null){
				setNetData("","","","","");
			}else{
				lvJourneys.setAdapter(adapter);
			}
			break;
		case 1:
			rgJourney.check(R.id.rb_journey_detail);
			// The scenery names are requested only once while sceneryList stays non-null.
			if(sceneryList==null){
				getScenery();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list only has items after the adapter is built, so clicks before that are ignored.
		if(adapter!=null){
			hrefActivity(adapter.getItem(position));
		}
	}
	
	/**
	 * 打开行程详情
	 * @param map
	 */
	private void hrefActivity(HashMap<String,Object> map){
		Bundle bundle = new Bundle();
		// Each route map must hold id, name and days; a missing key throws on toString. A missing
		// image goes as "null".
		bundle.putString("id",map.get("id").toString());
		bundle.putString("name",map.get("name").toString());
		bundle.putString("days",map.get("days").toString());
		bundle.putString("image", String.valueOf(map.get("image")));
		PageHelper.startActivity(Journey_Activity.this, new Journey_detail_Activity(),bundle);
	}

}
