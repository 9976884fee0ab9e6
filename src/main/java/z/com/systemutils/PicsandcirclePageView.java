/*
 * Image carousel: a ViewPager fills the frame and a row of dot views sits over its bottom centre.
 * setImages builds one ImageView per URL, loads each through SetImage with cacheDays, and installs
 * an adapter over that fixed array. It also rebuilds the dots and keeps them in step with the
 * selected page. Auto play posts the next runnable every 4 seconds until setImages runs again or
 * the view leaves the window.
 */
package z.com.systemutils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import z.com.systemutils.Thread.SetImage;

/**
 * 图片轮播：翻页图片加底部圆点
 */
public class PicsandcirclePageView extends FrameLayout {

	/**
	 * Created once in the constructor; every setImages call replaces its adapter.
	 */
	private ViewPager pager;
	private LinearLayout dots;
	private Handler handler = new Handler();
	/**
	 * Days a downloaded image is read from the cache; it only affects images loaded by later
	 * setImages calls.
	 */
	private long cacheDays = 30;
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps round: with 3 pages, page 2 goes to 0. The runnable posts itself again, so a
			// single post keeps it going until removed.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
			handler.postDelayed(this, 4000);
		}
	};

	public PicsandcirclePageView(Context context) {
		this(context, null);
	}

	public PicsandcirclePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		// The pager is added before the dots, so the dots draw on top of it.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	void setCacheDays(long days) {
		cacheDays = days;
	}

	void setCurrent(int position) {
		pager.setCurrentItem(position);
	}

	/** 参数见 PhoneUtils.setImagesPageView */
	void setImages(String[] images, boolean auto, boolean showDots, final int dotOff, final int dotOn, int dotWidth,
			int dotHeight, int bottom, int scale, final ViewpageLookfunClickinterface click, int id) {
		// Null images give an empty array: no pages, no dots and no auto play.
		final ImageView[] views = new ImageView[images == null ? 0 : images.length];
		for (int i = 0; i < views.length; i++) {
			final int position = i;
			views[i] = new ImageView(getContext());
			views[i].setScaleType(scale == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
			// The default picture stays in place if the download fails, because set2 passes no
			// fallback resource.
			views[i].setImageResource(PhoneUtils.DEFAULTPIC);
			SetImage.set2(views[i], images[i], cacheDays);
			if (click != null) {
				views[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						click.returnclick(position);
					}
				});
			}
		}
		pager.setId(id);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are the prebuilt views, added when needed and removed when out of range;
				// the same object is returned, so isViewFromObject can match by identity.
				container.addView(views[position]);
				return views[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dots.removeAllViews();
		// The cast below holds because the constructor gave dots FrameLayout params.
		dots.setVisibility(showDots ? VISIBLE : GONE);
		((LayoutParams) dots.getLayoutParams()).bottomMargin = PhoneUtils.dip2px(getContext(), bottom);
		// A size of 0 means 6dp: dotWidth 8 at density 2 gives 16px dots with 8px margins, so the
		// gap between two dots equals one dot width.
		int w = PhoneUtils.dip2px(getContext(), dotWidth == 0 ? 6 : dotWidth);
		int h = PhoneUtils.dip2px(getContext(), dotHeight == 0 ? 6 : dotHeight);
		for (int i = 0; i < views.length; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			lp.setMargins(w / 2, 0, w / 2, 0);
			dots.addView(new View(getContext()), lp);
		}
		// Setting the listener replaces the previous one, so repeated setImages calls do not stack
		// listeners.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					setDot(dots.getChildAt(i), i == position ? dotOn : dotOff, i == position);
				}
			}
		});
		// The first dot starts on, to match page 0 of the new adapter.
		for (int i = 0; i < dots.getChildCount(); i++) {
			setDot(dots.getChildAt(i), i == 0 ? dotOn : dotOff, i == 0);
		}
		// Clears any pending step from an earlier call first, so at most one auto loop runs.
		handler.removeCallbacks(next);
		// A single image does not auto scroll.
		if (auto && views.length > 1) {
			handler.postDelayed(next, 4000);
		}
	}

	/** 圆点：给出的图片，或默认的白色（当前）/灰色圆 */
	private static void setDot(View dot, int res, boolean on) {
		// The given drawable is used as is; with res 0, the current dot is white and the others
		// are grey.
		if (res != 0) {
			dot.setBackgroundResource(res);
		} else {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(on ? 0xffffffff : 0xff999999);
			dot.setBackgroundDrawable(d);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting once detached, so the handler no longer advances a view that is off
		// screen.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
