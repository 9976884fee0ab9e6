package z.ui.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton whose left drawable and text are drawn as one block in the middle: the text is laid
 * out from the left and the block is moved to the centre, as in CenterButton.
 */
public class CenterRadioButton extends RadioButton {

	public CenterRadioButton(Context context) {
		super(context);
		init();
	}

	public CenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Same rule as CenterButton: only a left drawable present at construction switches the
		// text to left gravity.
		CenterButton.leftAlign(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shift has to be applied before the radio button draws itself.
		CenterButton.centre(this, canvas);
		super.onDraw(canvas);
	}
}
