/*
 * Static bitmap helpers: converting a Drawable to a Bitmap, resizing, and redrawing with rounded
 * corners.
 */
package z.com.basic;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片转换
 */
public class BitmapHelper {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own backing bitmap, so callers must not recycle it while
		// the drawable is in use.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, which report -1, get a 1x1 bitmap instead of failing
		// on a zero or negative size.
		Bitmap bmp = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
				Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bmp;
	}

	public static Bitmap scaleImageTo(Bitmap bmp, int width, int height) {
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}

	/** 圆角图片 */
	public static Bitmap roundCorner(Bitmap bmp, float radius) {
		Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP shaders and a rect matching the source give an output of the same size, with
		// corners outside the radius left transparent.
		paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), radius, radius, paint);
		return out;
	}
}
