package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a ScrollView: it takes the height of all its rows and so never scrolls itself.
 */
public class NoScrollDisabledListView extends ListView {

	public NoScrollDisabledListView(Context context) {
		super(context);
	}

	public NoScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// All rows are measured under AT_MOST with a huge size, so the list is never shorter than
		// its content and has nothing to scroll. The shift keeps the size out of the mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
