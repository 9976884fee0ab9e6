/*
 * Shows five tabs of recommended places (scenery, dining, hotel, shopping, recreation), each a
 * ListView page in a ViewPager, with a cursor image that slides under the tab row. onCreate
 * measures the cursor first; doInit then builds the pages and fetches the first tab. After that, a
 * tab click moves the pager, the page listener animates the cursor, and doSomething fetches that
 * tab's list on first visit or reuses the cached one. setNetData posts the request and hands the
 * rows to setListView, which caches them per tab and shows either the list or a retry tip; item
 * clicks open a detail screen.
 */
package com.dravevel.android.yibin.recommend;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.IPagerAdapter;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.resource.Resource_Activity_adapter;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;
import com.dravevel.android.yibin.scenic.Scenic_adapter;
import com.dravevel.android.yibin.scenic.Scenic_detail_have_voice_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 推荐页面Activity
 */
public class Recommend_Activity extends BaseActivity implements AdapterView.OnItemClickListener{
	private static String activityname = "推荐页面";
	/**
	 * Key for this screen: onResume records it as the current activity and passes it through
	 * HelpUtils.getSfromI to PhoneUtils.clearSocketcount.
	 */
	private String AID = "com.dravevel.android.yibin.recommend.Recommend_Activity";
	/**TAB按钮*/
	private RadioButton rbScenic, rbFood, rbHotel, rbShopping, rbPlay;
	/**ViewPager容器*/
	private ViewPager mViewPager;
	/**页面集合*/
	private ArrayList<View> views = null;
	/**列表集合*/
	private ArrayList<ListView> listViews = null;
	/**无数据显示集合*/
	private ArrayList<RelativeLayout> relativeLayouts = null;
	/**当前TAB位置*/
	private int tabNum = 1;
	/**动画图片偏移量*/
	private int offset =0;
	/**动画图片宽度*/
	private int bmpW;

	// 景点
	private ArrayList<HashMap<String, Object>> scenicList;
	// 美食
	private ArrayList<HashMap<String, Object>> foodList;
	// 酒店
	private ArrayList<HashMap<String, Object>> hotelList;
	// 购物
	private ArrayList<HashMap<String, Object>> shoppingList;
	// 玩乐
	private ArrayList<HashMap<String, Object>> playList;
	/**动画图片*/
	private ImageView imageView;
	/**viewpager的当前位置*/
	private int currIndex = 0;
	/**当前选择类型*/
	private String currentType = "scenery"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// InitImageView must run before doInit, because doInit creates
		// RecommendOnPageChangeListener, whose field initialisers read offset and bmpW once at
		// construction.
		setContent(R.layout.recommend_activity);
		/**初始化ImageVIew*/
		InitImageView();
		/**初始化*/
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));  
		// Set on every resume, not just on create, so the application sees this screen again after
		// coming back from a detail screen.
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化相关组件
	 */
	private void doInit() {
		// 设置标题
		setZTitle(R.string.main_menu_recommend);
		// The top menu button is handled by onClick near the end of this class.
		setMenuIcon(0);
		
		// 取消返回按钮
		hideBack();
		// 获取底部Tab按钮对象并设置监听
		initTabOption();
		// ViewPager初始化
		mViewPager = (ViewPager) findViewById(R.id.vp_recommend);
		// The three lists run in parallel and use the 0-based page index, while tabNum is that
		// index plus one; setListView and onItemClick depend on this mapping.
		views = new ArrayList<View>();
		listViews = new ArrayList<ListView>();
		relativeLayouts = new ArrayList<RelativeLayout>();
		// 初始化对象
		LayoutInflater inflater = getLayoutInflater();
		// Runs five times, giving pages 0 to 4, one per radio button in initTabOption.
		// setCurrentItem(0) runs before the page listener is attached, so no onPageSelected fires
		// for the first page, and the explicit fetch of "scenery" after this loop loads it
		// instead.
		for (int i = 1; i < 6; i++) {
			View view = inflater.inflate(R.layout.recommend_for_list, null);
			// ListView
			ListView lv = (ListView) view.findViewById(R.id.recommend_activity_for_listview);
			lv.setOnItemClickListener(this);
			lv.setFocusable(false);
			// 没有数据操作
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.recommend_activity_for_listview_nolist_show_relativelayout);
			views.add(view);
			listViews.add(lv);
			relativeLayouts.add(rl);
		}
		// 设置Adapter
		mViewPager.setAdapter(new IPagerAdapter(views));
		// 设置第一个Item
		mViewPager.setCurrentItem(0);
		// 设置滑动监听
		mViewPager.setOnPageChangeListener(new RecommendOnPageChangeListener());
		// 拉取数据
		setNetData("scenery");
	}

	/**
	 * 底部Tab按钮监听
	 */
	private void initTabOption() {
		rbScenic = (RadioButton) findViewById(R.id.rb_recommend_spots);//名胜古迹
		rbFood = (RadioButton) findViewById(R.id.rb_recommend_food);//美食
		rbHotel = (RadioButton) findViewById(R.id.rb_recommend_hotel);//酒店
		rbShopping = (RadioButton) findViewById(R.id.rb_recommend_shopping);//购物
		rbPlay = (RadioButton) findViewById(R.id.rb_recommend_play);//娱乐
		// 分别设置监听，点击时切换到对应的页面
		rbScenic.setOnClickListener(new MyOnClickListener(0));
		// Each listener holds the page index; the pager's page change then drives the cursor,
		// radio state and loading, so clicks and swipes share one path.
		rbFood.setOnClickListener(new MyOnClickListener(1));
		rbHotel.setOnClickListener(new MyOnClickListener(2));
		rbShopping.setOnClickListener(new MyOnClickListener(3));
		rbPlay.setOnClickListener(new MyOnClickListener(4));
	}

	/**
	 * 初始化ImageVIew
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.ax120).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor inside the first fifth of the screen; for example, a 1080 px screen
		// with a 120 px image gives (216 - 120) / 2 = 48.
		offset = (screenW / 5 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 切换页面后选中对应Tab，无缓存数据时拉取数据
	 */
	public void doSomething() {
		// Cached lists are re-bound with a fresh adapter; a null list means no response has
		// arrived yet, so that tab is fetched. A list that came back empty is not null, so swiping
		// back does not refetch and the retry tip stays until it is tapped.
		switch (currIndex) {
		case 0:
			// tabNum is set before setNetData so that the request captures this tab, and it stays
			// the tab that onItemClick reads.
			tabNum = 1;
			rbScenic.setChecked(true);
			if(scenicList == null){
				setNetData("scenery");
			}else{
				listViews.get(0).setAdapter(new Scenic_adapter(this, scenicList));
			}
			break;
		case 1:
			tabNum = 2;
			rbFood.setChecked(true);
			if(foodList == null){
				setNetData("dining");
			}else{
				listViews.get(1).setAdapter(new Resource_Activity_adapter(this, foodList));
			}
			break;
		case 2:
			tabNum = 3;
			rbHotel.setChecked(true);
			if(hotelList == null){
				setNetData("hotel");
			}else{
				listViews.get(2).setAdapter(new Resource_Activity_adapter(this, hotelList));
			}
			break;
		case 3:
			tabNum = 4;
			rbShopping.setChecked(true);
			if(shoppingList == null){
				setNetData("shopping");
			}else{
				listViews.get(3).setAdapter(new Resource_Activity_adapter(this, shoppingList));
			}
			break;
		case 4:
			tabNum = 5;
			rbPlay.setChecked(true);
			if(playList == null){
				setNetData("recreation");
			}else{
				listViews.get(4).setAdapter(new Resource_Activity_adapter(this, playList));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 拉取网络数据
	 * 
	 * @param type 资源类型
	 */
	public void setNetData(String type) {
		// The loading dialog opened here is closed by setListView or showTip once a response is
		// handled.
		PhoneUtils.getLoading(Recommend_Activity.this, 0, null, true).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode",InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("type", type);
		paramsmap.put("recommend", "1");
		// Only the first page of 30 recommended items is requested; there is no paging beyond it.
		paramsmap.put("page", "1");
		paramsmap.put("rows", "30");
		// The tab that asked; its list takes the response even if the user has moved on.
		final int num = tabNum;
		new AsynPost(
				InitMainApplication.getValbyKey("serverpath")
						+ "app/resource/resoureList.do", paramsmap, 10L,
				new CompleteFuncData() {
					@Override
					public void success(String mss) {
						// The raw response is logged before it is parsed.
						Log.e(mss);
						try {
							// A response that does not parse comes back as an empty list, so
							// setListView shows the retry tip and closes the loading dialog.
							ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonRows(mss);
							setListView(listvaluesnet, num);
						} catch (Exception e) {
						}
					}
				}).execute();
	}

	/**
	 * 显示并设置ListView相关信息
	 */
	protected void setListView(final ArrayList<HashMap<String, Object>> listvaluesnet, int num) {
		// num is the tab that asked, so a response that arrives after the user has swiped still
		// goes to its own tab.
		switch (num) {
		case 1:
			// The result is cached even when it is null or empty, which is what doSomething checks
			// to decide whether to fetch again.
			scenicList = listvaluesnet;
			if (listvaluesnet != null && listvaluesnet.size()!=0) {
				listViews.get(0).setVisibility(View.VISIBLE);
				relativeLayouts.get(0).setVisibility(View.GONE);
				listViews.get(0).setAdapter(
						new Scenic_adapter(Recommend_Activity.this, listvaluesnet));
			}else{
				// An empty or null result hides the list and shows the tip, whose tap fetches this
				// same type again.
				showTip(listViews.get(0), relativeLayouts.get(0), "scenery");
				currentType = "scenery";
			}
			break;
		case 2:
			foodList = listvaluesnet;
			if (listvaluesnet != null && listvaluesnet.size()!=0) {
				listViews.get(1).setVisibility(View.VISIBLE);
				relativeLayouts.get(1).setVisibility(View.GONE);
				listViews.get(1).setAdapter(
						new Resource_Activity_adapter(Recommend_Activity.this,
								listvaluesnet));
			}else{
				showTip(listViews.get(1), relativeLayouts.get(1), "dining");
				currentType = "dining";
			}
			break;
		case 3:
			hotelList = listvaluesnet;
			if (listvaluesnet != null && listvaluesnet.size()!=0) {
				listViews.get(2).setVisibility(View.VISIBLE);
				relativeLayouts.get(2).setVisibility(View.GONE);
				listViews.get(2).setAdapter(
						new Resource_Activity_adapter(Recommend_Activity.this,
								listvaluesnet));
			}else{
				showTip(listViews.get(2), relativeLayouts.get(2), "hotel");
				currentType = "hotel";
			}
			break;
		case 4:
			shoppingList = listvaluesnet;
			if (listvaluesnet != null && listvaluesnet.size()!=0) {
				listViews.get(3).setVisibility(View.VISIBLE);
				relativeLayouts.get(3).setVisibility(View.GONE);
				listViews.get(3).setAdapter(
						new Resource_Activity_adapter(Recommend_Activity.this,
								listvaluesnet));
			}else{
				showTip(listViews.get(3), relativeLayouts.get(3), "shopping");
				currentType = "shopping";
			}
			break;
		case 5:
			playList = listvaluesnet;
			if (listvaluesnet != null && listvaluesnet.size()!=0) {
				listViews.get(4).setVisibility(View.VISIBLE);
				relativeLayouts.get(4).setVisibility(View.GONE);
				listViews.get(4).setAdapter(
						new Resource_Activity_adapter(Recommend_Activity.this,
								listvaluesnet));
			}else{
				showTip(listViews.get(4), relativeLayouts.get(4), "recreation");
			}
			break;
		default:
			break;
		}
		// Closes the dialog for the success path as well; showTip also closes it.
		PhoneUtils.closeLoading();
	}
	
	/**
	 * 显示无网络或无数据提示，点击后重新拉取数据
	 */
	private void showTip(final ListView lv, final RelativeLayout rl, final String tag){
		// The list and its tip share one page, so exactly one of them is visible after this.
		lv.setVisibility(View.GONE);
		rl.setVisibility(View.VISIBLE);
		// Without a network, the first tap opens the system settings and replaces the tip with the
		// no-data one, whose tap retries the fetch; with a network, the no-data tip retries
		// directly.
		if (!InitMainApplication.gethaveNet()) {
			final String tipForNoNetwork = getString(R.string.tip_for_no_network);
			new NodataListClickfun(rl, tipForNoNetwork, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					HelpUtils.skipToSetting(Recommend_Activity.this);
					final String tipForNoData = getString(R.string.tip_for_no_data);
					new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
						@Override
						public void returnclick() {
							setNetData(tag);
						}
					});
					PhoneUtils.closeLoading();
				}
			});
			PhoneUtils.closeLoading();
		} else {
			final String tipForNoData = getString(R.string.tip_for_no_data);
			new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					setNetData(tag);
				}
			});
			PhoneUtils.closeLoading();
		}
	}

	/**
	 * ListView监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the cached list of the visible tab, which is valid because that list is
		// what the adapter was built from.
		switch (tabNum) {
		case 1:// 景点
			if (scenicList != null) {
				HashMap<String, Object> item = scenicList.get(position);
				Bundle bundle = new Bundle();
				// Concatenation turns a missing id into the text "null" rather than throwing.
				String skipValue = ""+item.get("id");
				bundle.putSerializable("params", skipValue);
				String picsall = "" + item.get("pics");
				// Unlike the other fields, path is read with toString, so a scenic item without it
				// throws here.
				bundle.putString("voiceUrl", item.get("path").toString());
				// The picture data travels through the application's temporary map rather than the
				// bundle; the detail screen reads it under these keys.
				InitMainApplication.setTmpMap("yb_picsdata", picsall);
				InitMainApplication.setTmpMap("yb_picsdatadefault",
						!HelpUtils.isnotNull((String)item.get("logosmall")) ? "" : ("" + item.get("logosmall").toString()));
				PageHelper.startActivity(this, new Scenic_detail_have_voice_Activity(), bundle);
			}
			break;
		case 2:// 美食
			if (foodList != null) {
				HashMap<String, Object> item = foodList.get(position);
				currentType = "dining";
				hrefActivity(item);
			}
			break;
		case 3:// 酒店
			if (hotelList != null) {
				HashMap<String, Object> item = hotelList.get(position);
				currentType = "hotel";
				hrefActivity(item);
			}
			break;
		case 4:// 购物
			if (shoppingList != null) {
				HashMap<String, Object> item = shoppingList.get(position);
				currentType = "shopping";
				hrefActivity(item);
			}
			break;
		case 5:// 娱乐
			if (playList != null) {
				HashMap<String, Object> item = playList.get(position);
				currentType = "recreation";
				hrefActivity(item);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 美食，酒店，购物，娱乐跳转至详情
	 * @param item
	 */
	private void hrefActivity(HashMap<String, Object> item){
		// Used for the four non-scenic tabs; it puts the same id and picture keys as the scenic
		// branch but has no voiceUrl, and it adds resource_type so that one detail screen serves
		// all four types.
		Bundle bundle = new Bundle();
		String skipValue = ""+item.get("id");
		String picsall = "" + item.get("pics");
		bundle.putSerializable("params", skipValue);
		InitMainApplication.setTmpMap("yb_picsdata", picsall);
		InitMainApplication.setTmpMap("yb_picsdatadefault",
				!HelpUtils.isnotNull((String)item.get("logosmall")) ? "" : ("" + item.get("logosmall").toString()));
		// onItemClick sets currentType to the clicked tab's type just before this.
		InitMainApplication.setTmpMap("resource_type", currentType);
		PageHelper.startActivity(this, new Resource_detail_Activity(), bundle);
	}
	
	/**
	 * ViewPager滑动监听
	 */
	class RecommendOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between two tab slots, which works out to about a fifth of the screen; with
		 * offset 48 and bmpW 120, one = 216.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int arg0) {
			// Animates from the old slot to the new one; going from page 0 to page 2 moves x from
			// 0 to 432 with the example numbers. currIndex must be read before it is updated on
			// the next line.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			// Without fill-after, the cursor would jump back to its matrix position when the
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// Runs after currIndex is updated, since doSomething switches on it.
			doSomething();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/** 标题栏菜单 */
	public void onClick(View v) {
		// Only the title bar menu button is handled; any other view passed here is ignored.
		if (v.getId() == R.id.z_main_btn_top_menu) {
			UIHelper.showPopupWindow(this, v);
		}
	}

	/**
	 * 自定义监听，依据tab索引分别确定监听事件
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Clicking the tab that is already shown does not change the page, so no
			// onPageSelected call and no reload follow.
			mViewPager.setCurrentItem(index);
		}
	};
}
