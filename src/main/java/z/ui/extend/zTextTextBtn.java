/*
 * Builds a one-row picker field entirely in code. A key label is pinned left, a down-arrow label
 * is pinned right, and a value label stretches between them. All three sit in one padded
 * RelativeLayout, which is the only child of this LinearLayout. The constructor reads the layout's
 * text and hint attributes once into the key and value labels. After that, callers read the key,
 * read or write the value, and take the row itself as the anchor for drop-downs.
 */
package z.ui.extend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 选择项：键文字 + 值文字 + 右侧 ▼, used as a field whose value is picked from a list.
 * In a layout android:text gives the key text and android:hint the value shown until one is set.
 * The row sits in a RelativeLayout that getRelativeLayout() hands out as the anchor for drop-downs.
 */
public class zTextTextBtn extends LinearLayout {
	/**
	 * The single padded row that holds all three labels; it is handed out as-is, so changes a
	 * caller makes to it show in this field.
	 */
	private RelativeLayout relativeLayout;
	private TextView tvKey;
	private TextView tvValue;

	public zTextTextBtn(Context context) {
		this(context, null);
	}

	public zTextTextBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10dp converted to pixels for the current screen; for example, at a density of 2 this is
		// 20px. It is used as the row padding on every side and as the value label's left and
		// right gaps.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		relativeLayout = new RelativeLayout(context);
		relativeLayout.setPadding(pad, pad, pad, pad);

		tvKey = new TextView(context);
		// Generated ids give the value label's RIGHT_OF and LEFT_OF rules a target; without an id
		// on the key and arrow labels, those rules could not place the value between them.
		tvKey.setId(View.generateViewId());
		tvKey.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		keyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		keyParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayout.addView(tvKey, keyParams);

		TextView tvArrow = new TextView(context);
		tvArrow.setId(View.generateViewId());
		tvArrow.setText("▼");
		tvArrow.setTextColor(Color.GRAY);
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayout.addView(tvArrow, arrowParams);

		tvValue = new TextView(context);
		tvValue.setTextColor(Color.DKGRAY);
		tvValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvValue.setPadding(pad, 0, pad, 0);
		// MATCH_PARENT combined with RIGHT_OF and LEFT_OF makes the value fill exactly the gap
		// between key and arrow, so a long value stops short of the arrow.
		RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		valueParams.addRule(RelativeLayout.RIGHT_OF, tvKey.getId());
		valueParams.addRule(RelativeLayout.LEFT_OF, tvArrow.getId());
		valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayout.addView(tvValue, valueParams);

		addView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Index 0 is android:text and index 1 is android:hint, following the array order; an
		// attribute not set in the layout yields null, which leaves that label empty.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text, android.R.attr.hint });
		tvKey.setText(a.getText(0));
		tvValue.setHint(a.getText(1));
		a.recycle();
	}

	/** 整行（弹出框的位置、宽度以它为准） */
	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	public String getKeyText() {
		return tvKey.getText().toString();
	}

	public String getValueText() {
		return tvValue.getText().toString();
	}

	/**
	 * The value replaces the hint once set; passing an empty string shows the hint again.
	 */
	public void setValueText(String value) {
		tvValue.setText(value);
	}
}
