/*
 * Replaces everything in a container with the empty-state layout registered through
 * PhoneUtils.InitApplication and can override its first text view. It then makes the container
 * visible and routes taps on it to the callback.
 */
package z.com.systemutils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 在 layout 中显示 PhoneUtils.InitApplication 给出的无数据布局和提示文字，点击时回调
 */
public class NodataListClickfun {

	/** 显示布局自带的提示文字 */
	public NodataListClickfun(ViewGroup layout, NodataListClickfuninterface fun) {
		this(layout, null, fun);
	}

	public NodataListClickfun(ViewGroup layout, String tip, final NodataListClickfuninterface fun) {
		layout.removeAllViews();
		// Passing the parent with attachToRoot false lets the inflated root keep its own layout
		// params; the next line attaches it.
		View view = LayoutInflater.from(layout.getContext()).inflate(PhoneUtils.NODATALAYOUT, layout, false);
		layout.addView(view);
		TextView tv = findText(view);
		if (tip != null && tv != null) {
			tv.setText(tip);
		}
		layout.setVisibility(View.VISIBLE);
		// A null callback also clears any click listener set on the container earlier.
		layout.setOnClickListener(fun == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fun.returnclick();
			}
		});
	}

	/** 布局中的第一个文字控件 */
	private static TextView findText(View view) {
		// Depth-first over children in order, so the first TextView reached wins; null when there
		// is none, and the tip is then ignored.
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView tv = findText(((ViewGroup) view).getChildAt(i));
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}
}
