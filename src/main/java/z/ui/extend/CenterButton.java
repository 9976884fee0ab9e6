package z.ui.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * A Button whose left drawable and text are drawn as one block in the middle: the text is laid
 * out from the left and the block is moved to the centre. setIndex/getIndex carry the
 * list row an adapter bound it to.
 */
public class CenterButton extends Button {
	private int index;

	public CenterButton(Context context) {
		super(context);
		init();
	}

	public CenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CenterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (getCompoundDrawables()[0] != null) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + getPaint().measureText(getText().toString());
			canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
		}
		super.onDraw(canvas);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
