/*
 * Builds a decelerating translate animation and starts an animation on a view.
 */
package z.com.systemutils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画
 */
public class HelpAnimationUtils {

	/** 以控件自身大小为单位的平移动画；factor 为减速的程度 */
	public static Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration,
			int factor) {
		// Relative-to-self units: toX 1.0 moves the view by its own width.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		// Larger factors slow down more sharply at the end; 1 gives the standard ease-out.
		animation.setInterpolator(new DecelerateInterpolator(factor));
		return animation;
	}

	public static void doanimationOne(View view, Animation animation) {
		view.startAnimation(animation);
	}
}
