/*
 * Base Activity that records itself in the application's shared list while alive and forwards
 * layout and title-bar setup to ZTitle. onCreate adds this instance and onDestroy removes it. The
 * title, back-button and menu calls each pass straight through to the matching ZTitle method.
 */
package z.com.systemutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 页面基类：标题栏（ZTitle）与页面登记（InitMainApplication.allACTIVITY）
 */
public class BaseActivity extends Activity {

	/** 返回键的背景 */
	public static int selectBackground = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the remove in onDestroy; a subclass that skips either super call leaves the
		// list out of step.
		InitMainApplication.allACTIVITY.add(this);
	}

	@Override
	protected void onDestroy() {
		InitMainApplication.allACTIVITY.remove(this);
		super.onDestroy();
	}

	public void setContent(int layoutId) {
		setContent(layoutId, true);
	}

	/** fill 为 false 时内容可滚动 */
	public void setContent(int layoutId, boolean fill) {
		// Passes 2 and 0 as the title and footer arguments of ZTitle.setContent.
		ZTitle.setContent(this, layoutId, 2, 0, fill);
	}

	/** 参数见 ZTitle.setContent */
	public void setContent(int layoutId, int titleGravity, int footer, boolean fill) {
		ZTitle.setContent(this, layoutId, titleGravity, footer, fill);
	}

	public void setZTitle(int title) {
		// Resolves the string resource here, so ZTitle only handles text.
		ZTitle.setZTitle(this, getString(title));
	}

	public void setZTitle(String title) {
		ZTitle.setZTitle(this, title);
	}

	public void hideBack() {
		ZTitle.hideBack(this);
	}

	public void setMenuIcon(int icon) {
		ZTitle.setMenuIcon(this, icon);
	}

	public void setBaseInfo(String title, boolean showBack, String menuText, View.OnClickListener menuClick) {
		ZTitle.setBaseInfo(this, title, showBack, menuText, menuClick);
	}
}
