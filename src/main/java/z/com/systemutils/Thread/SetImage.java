/*
 * Shows a remote image in an ImageView through a disk cache. Every public entry goes through load,
 * whose AsyncTask downloads into the file named by the URL's MD5 when that file is missing or
 * older than cacheDays. It then decodes the file and, on the main thread, sets the bitmap,
 * rounding it if asked, and reports the file path.
 */
package z.com.systemutils.Thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.com.basic.BitmapHelper;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 下载图片到本地缓存（cacheDays 天内直接读缓存）并显示；round 为圆角像素（小于等于0为直角）。
 */
public class SetImage {

	public static void set2(ImageView iv, String url, long cacheDays) {
		set2(iv, url, cacheDays, -1, null);
	}

	/** 显示成功后回调 success(本地文件路径) */
	public static void set2(ImageView iv, String url, long cacheDays, int round, CompleteFuncData fun) {
		load(iv, url, cacheDays, round, 0, fun);
	}

	/** 下载失败时显示 defaultRes */
	public static void set2withDefault(ImageView iv, String url, long cacheDays, int round, int defaultRes) {
		load(iv, url, cacheDays, round, defaultRes, null);
	}

	/** 图片在本地缓存中的文件 */
	public static File getCacheFile(String url) {
		// The same zimg directory that PhoneUtils.clearCaches empties.
		return new File(new File(InitMainApplication.getContext().getCacheDir(), "zimg"), HelpUtils.md5(url));
	}

	private static void load(final ImageView iv, final String url, final long cacheDays, final int round,
			final int defaultRes, final CompleteFuncData fun) {
		new AsyncTask<Void, Void, Bitmap>() {
			// Set when the task is built, on the calling thread, and used by both later steps.
			File file = getCacheFile(url);

			@Override
			protected Bitmap doInBackground(Void... v) {
				try {
					// 86400000 ms is one day, so cacheDays 30 keeps a file for 30 days; with 0,
					// any existing file is downloaded again.
					if (!file.exists() || System.currentTimeMillis() - file.lastModified() > cacheDays * 86400000L) {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(10000);
						// An HTTP error makes getInputStream throw, so the catch returns null and
						// the cached file stays as it was.
						byte[] data = AsynPost.read(conn.getInputStream());
						file.getParentFile().mkdirs();
						FileOutputStream fo = new FileOutputStream(file);
						fo.write(data);
						fo.close();
					}
					// decodeFile gives null when the file is not a readable image, which is then
					// treated like a failed download.
					return BitmapFactory.decodeFile(file.getPath());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bmp) {
				// On failure a defaultRes of 0 leaves whatever the view already shows.
				if (bmp == null) {
					if (defaultRes != 0) {
						iv.setImageResource(defaultRes);
					}
					return;
				}
				iv.setImageBitmap(round > 0 ? BitmapHelper.roundCorner(bmp, round) : bmp);
				// The path is reported only after an image was shown.
				if (fun != null) {
					fun.success(file.getPath());
				}
			}
		}.execute();
	}
}
