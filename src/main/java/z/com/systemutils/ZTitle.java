/*
 * Builds the shared screen frame: setContent loads z_base_activity, tints the title bar with
 * PhoneUtils.COLOR, places the screen's layout in the content area and makes the back button
 * finish the page. The other methods find the same title bar views by id, so they work only after
 * setContent has run on that activity.
 */
package z.com.systemutils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravevel.android.yibin.R;

/**
 * BaseActivity 与 BaseActivityFragmentBase 共用的标题栏：返回键、标题、菜单键（点击到达页面的 onClick）
 */
class ZTitle {

	/**
	 * 把页面布局放在标题栏下；fill 为 false 时内容放进可滚动的框；titleGravity 2 标题居中，1 靠左；
	 * footer 为显示的底部框（1：z_main_fl_bottom_footer_1，0：不显示）
	 */
	static void setContent(final Activity activity, int layoutId, int titleGravity, int footer, boolean fill) {
		// Replaces the page's whole content view, so anything set earlier is dropped.
		activity.setContentView(R.layout.z_base_activity);
		activity.findViewById(R.id.z_main_title).setBackgroundColor(PhoneUtils.COLOR);
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.z_main_fl_content);
		if (!fill) {
			ScrollView scroll = new ScrollView(activity);
			// -1 is MATCH_PARENT for both sides; a ScrollView holds one child, which the inflated
			// layout's root becomes.
			frame.addView(scroll, new FrameLayout.LayoutParams(-1, -1));
			frame = scroll;
		}
		// Given a parent, inflate attaches the result to frame.
		LayoutInflater.from(activity).inflate(layoutId, frame);
		((TextView) activity.findViewById(R.id.z_main_tv_title))
				.setGravity(titleGravity == 1 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		// Any footer value other than 1 hides the footer.
		activity.findViewById(R.id.z_main_fl_bottom_footer_1).setVisibility(footer == 1 ? View.VISIBLE : View.GONE);
		View back = activity.findViewById(R.id.z_main_btn_back);
		// 0 keeps the button's background from the layout.
		if (BaseActivity.selectBackground != 0) {
			back.setBackgroundResource(BaseActivity.selectBackground);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	static void setZTitle(Activity activity, String title) {
		((TextView) activity.findViewById(R.id.z_main_tv_title)).setText(title);
	}

	/**
	 * Hides the back button's parent with INVISIBLE, which keeps the space it takes.
	 */
	static void hideBack(Activity activity) {
		((View) activity.findViewById(R.id.z_main_btn_back).getParent()).setVisibility(View.INVISIBLE);
	}

	/** 菜单键图标，0 为默认图标；地图的搜索图标配“搜索”二字，其余配“菜单” */
	static void setMenuIcon(Activity activity, int icon) {
		// The caption depends on matching map_search exactly; every other icon, 0 included, gets
		// 菜单.
		ImageButton menu = (ImageButton) activity.findViewById(R.id.z_main_btn_top_menu);
		menu.setImageResource(icon == 0 ? R.drawable.z_menu : icon);
		((TextView) activity.findViewById(R.id.z_main_tv_top_menu)).setText(icon == R.drawable.map_search ? "搜索" : "菜单");
		((View) menu.getParent()).setVisibility(View.VISIBLE);
	}

	/** 标题、是否显示返回键；菜单键只在给出 menuClick 时显示，menuText 为它的说明文字 */
	static void setBaseInfo(Activity activity, String title, boolean showBack, String menuText,
			View.OnClickListener menuClick) {
		setZTitle(activity, title);
		((View) activity.findViewById(R.id.z_main_btn_back).getParent()).setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		// A null menuClick hides the menu's container, and setting it also clears any earlier
		// listener.
		View menu = activity.findViewById(R.id.z_main_btn_top_menu);
		menu.setContentDescription(menuText);
		((View) menu.getParent()).setVisibility(menuClick == null ? View.INVISIBLE : View.VISIBLE);
		menu.setOnClickListener(menuClick);
	}
}
