package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、滚动加载更多的列表. It adds exactly one refresh header (position 0) and one load-more
 * footer (the last position) of its own when built; headers a screen adds come after the refresh
 * header, so the first row sits at 1 + the screen's own headers. A pull down from the top of more
 * than 60 pixels, released, calls onRefresh; the footer coming into view calls onLoadMoreAuto; a tap
 * on the footer calls onLoadMore; a tap on any other row goes to onItemClick.
 */
public class BListView extends ListView {
	/** How far in pixels the list must be pulled down before a release refreshes. */
	private static final int PULL_DISTANCE = 60;

	private OnRefreshLoadingMoreListener listener;
	private LinearLayout headerContent;
	private TextView headerText;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private LinearLayout footerContent;
	private TextView footerText;
	private ProgressBar footerProgress;
	/**
	 * Only stored for the screen; this class does not read it.
	 */
	private boolean headView = false;
	private boolean pulling = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean loadOver = false;
	private float downY;

	public BListView(Context context) {
		super(context);
		init(context);
	}

	public BListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 10dp in pixels, used for all paddings.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		// 刷新头：平时收起，下拉时显示
		LinearLayout headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(pad, pad, pad, pad);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress);
		LinearLayout headerTexts = new LinearLayout(context);
		headerTexts.setOrientation(LinearLayout.VERTICAL);
		headerTexts.setGravity(Gravity.CENTER);
		headerTexts.setPadding(pad, 0, pad, 0);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerTexts.addView(headerText);
		headerTime = new TextView(context);
		headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerTexts.addView(headerTime);
		headerContent.addView(headerTexts);
		// Hidden content gives the header row no height at rest.
		headerContent.setVisibility(View.GONE);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, so taps on the header never reach onItemClick.
		addHeaderView(headerView, null, false);

		// 加载更多
		LinearLayout footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(pad, pad, pad, pad);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerContent.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setText("加载更多");
		footerText.setPadding(pad, 0, pad, 0);
		footerContent.addView(footerText);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Selectable footer, so a tap on it comes through onItemClick as the last position.
		addFooterView(footerView);

		// listener is used without a null check here and in onScroll, so setOnRefreshListener must
		// come before the adapter and any touch.
		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getCount includes the header and footer rows, so the last position is the
				// footer. A tap there is ignored while loading.
				if (position == getCount() - 1) {
					if (!loading) {
						listener.onLoadMore();
					}
				} else {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});

		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动到底部（加载更多可见）时自动加载
				if (getAdapter() != null && !refreshing && !loading && !loadOver
						&& firstVisibleItem + visibleItemCount == totalItemCount) {
					// Fires on every scroll callback while the footer is visible, including a list
					// short enough to show it at once. The screen must call
					// setonautoLoadMoreLoading from onLoadMoreAuto to stop repeats.
					listener.onLoadMoreAuto(view);
				}
			}
		});
	}

	/** 设置刷新、加载更多的监听 */
	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	/** Records whether the screen added a header of its own; the screen reads it back to count rows. */
	public void setHeadView(boolean headView) {
		this.headView = headView;
	}

	public boolean isHeadView() {
		return headView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is decided at touch down: only from the top, and not while a refresh is
			// running.
			pulling = !refreshing && isAtTop();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling && ev.getY() > downY) {
				headerContent.setVisibility(View.VISIBLE);
				// The distance is in raw pixels, not dp, so the same pull is shorter on denser
				// screens.
				headerText.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling) {
				pulling = false;
				// On release the same 60-pixel test as the label decides. A shorter pull collapses
				// the header.
				if (ev.getY() - downY > PULL_DISTANCE) {
					// Stays true until onRefreshComplete. Until then no new pull starts and
					// auto-load is held back.
					refreshing = true;
					headerText.setText("正在刷新...");
					headerProgress.setVisibility(View.VISIBLE);
					listener.onRefresh();
				} else {
					headerContent.setVisibility(View.GONE);
				}
			}
			break;
		}
		// Every event still goes to ListView, so the list scrolls during a pull.
		return super.dispatchTouchEvent(ev);
	}

	/** At the top: the refresh header has no height at rest, so row 1 showing from the top edge counts. */
	private boolean isAtTop() {
		// An empty list counts as being at the top.
		return getChildCount() == 0 || (getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0);
	}

	/** 刷新完毕：收起刷新头，由监听的 setRefresh 写入更新时间 */
	public void onRefreshComplete() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerText.setText("下拉刷新");
		headerContent.setVisibility(View.GONE);
		listener.setRefresh(headerTime);
	}

	/** 正在加载：加载更多显示“正在加载...”，加载完毕前不再自动加载 */
	public void setonautoLoadMoreLoading() {
		// Also ignores taps on the footer until onLoadMoreComplete.
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载...");
	}

	/**
	 * 加载完毕。The rows are redrawn from the bound adapter (the screens add rows to its list);
	 * over hides the footer and stops loading more until a later call passes false.
	 */
	public void onLoadMoreComplete(boolean over) {
		loading = false;
		loadOver = over;
		footerProgress.setVisibility(View.GONE);
		footerText.setText("加载更多");
		// Hiding the content leaves the footer row with no height.
		footerContent.setVisibility(over ? View.GONE : View.VISIBLE);
		// The cast holds because init added a header and footer, so ListView wraps the bound
		// adapter in a HeaderViewListAdapter. The wrapped adapter must be a BaseAdapter.
		if (getAdapter() != null) {
			((BaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	/** 刷新、加载更多、点击的回调 */
	public interface OnRefreshLoadingMoreListener {
		/** 下拉松开后刷新 */
		void onRefresh();

		/** 点击“加载更多” */
		void onLoadMore();

		/** 列表滚动到底部（加载更多可见） */
		void onLoadMoreAuto(AbsListView view);

		/** 刷新完毕时给出刷新头的时间文字 */
		void setRefresh(TextView tv);

		/** Kept for the screens that implement it; this list never calls it. */
		void onsetPics(int tagposition, int itmeposition);

		/** 点击列表行（position 含列表头） */
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
