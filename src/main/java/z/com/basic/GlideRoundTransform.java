/*
 * Glide transformation that rounds bitmap corners through BitmapHelper.roundCorner.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换，radius 单位 dp
 */
public class GlideRoundTransform extends BitmapTransformation {

	private float radius;

	public GlideRoundTransform(Context context, int radius) {
		super(context);
		// Converts dp to pixels: 8 dp at density 2.0 gives 16 px.
		this.radius = radius * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return BitmapHelper.roundCorner(toTransform, radius);
	}

	@Override
	public String getId() {
		// The id includes the rounded pixel radius, so Glide caches different radii separately.
		return getClass().getName() + Math.round(radius);
	}
}
