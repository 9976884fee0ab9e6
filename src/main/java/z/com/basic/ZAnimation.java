/*
 * Starts scale or scale-plus-rotate view animations pivoting on the view's centre.
 */
package z.com.basic;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 缩放与旋转动画（以控件中心为轴）
 */
public class ZAnimation {

	/** 列表行出现时从 0.8 放大到原大 */
	public static void setScaleAnima(View view) {
		// Uses the general overload with equal x and y factors over 300 ms.
		setScaleAnima(view, 0.8f, 0.8f, 1f, 1f, 300);
	}

	public static void setScaleAnima(View view, float fromX, float fromY, float toX, float toY, long duration) {
		// A pivot of 0.5 relative to self is the centre; fillAfter is not set, so the view snaps
		// back to its layout size when done.
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/** 从 from 放大到 to 并转一圈 */
	public static void setScaleRotateAnima(View view, float from, float to, long duration) {
		// true shares one interpolator between scale and rotation, and setDuration on the set
		// gives both one duration.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(duration);
		view.startAnimation(set);
	}
}
