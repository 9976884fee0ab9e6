package z.ui.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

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

	/**
	 * Runs after super, so only a left drawable already set from the layout attributes switches
	 * the gravity; one set later in code leaves it as it was.
	 */
	private void init() {
		leftAlign(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Must come before super.onDraw, since the translation only moves what is drawn after it.
		centre(this, canvas);
		super.onDraw(canvas);
	}

	/** With a left drawable, the text is laid out from the left (then moved by centre). */
	static void leftAlign(TextView view) {
		// Index 0 is the left drawable; without one the gravity is not touched and the normal
		// layout applies.
		if (view.getCompoundDrawables()[0] != null) {
			view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	/** Moves the canvas so the left drawable and the text stand in the middle. */
	static void centre(TextView view, Canvas canvas) {
		Drawable left = view.getCompoundDrawables()[0];
		if (left != null) {
			// Example: a drawable 24 wide, padding 8 and text 48 wide give 80; in a view 200 wide
			// with 10 padding each side the shift is (200 - 20 - 80) / 2 = 50.
			float bodyWidth = left.getIntrinsicWidth() + view.getCompoundDrawablePadding() + view.getPaint().measureText(view.getText().toString());
			canvas.translate((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - bodyWidth) / 2, 0);
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
