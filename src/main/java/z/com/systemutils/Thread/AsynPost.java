/*
 * AsyncTask that counts a request for the current page, then builds a sorted form body in the
 * background. It answers from a file cache when the entry is fresh, and otherwise POSTs the body
 * and may store the reply. The text then goes to the callback on the main thread. A cache file is
 * named by the MD5 of URL plus body, so identical calls share one entry.
 */
package z.com.systemutils.Thread;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 以表单方式提交参数并在主线程回调 success(返回内容)：无网络时为"2"，请求失败时为"3"。
 * cacheMinutes 为返回内容可从本地缓存读取的分钟数（0：不缓存），PhoneUtils.clearCaches 清空缓存。
 */
public class AsynPost extends AsyncTask<Integer, Void, String> {

	private String url;
	private Map<String, String> params;
	private long cacheMinutes;
	private CompleteFuncData fun;

	public AsynPost(String url, Map<String, String> params, long cacheMinutes, CompleteFuncData fun) {
		this.url = url;
		this.params = params;
		this.cacheMinutes = cacheMinutes;
		this.fun = fun;
	}

	/** 本地缓存所在目录 */
	public static File getCacheDir() {
		return new File(InitMainApplication.getContext().getCacheDir(), "zpost");
	}

	@Override
	protected void onPreExecute() {
		// Runs before the background work, so cache hits are counted as requests too.
		PhoneUtils.countSocket();
	}

	@Override
	protected String doInBackground(Integer... v) {
		Context context = InitMainApplication.getContext();
		if (!InitMainApplication.gethaveNet(context)) {
			return "2";
		}
		StringBuilder body = new StringBuilder();
		try {
			// The TreeMap sorts the keys, so the same params in any order give the same body and
			// cache name: {b=2, a=1} becomes "a=1&b=2". A null value is sent as an empty value.
			for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			File cache = new File(getCacheDir(), HelpUtils.md5(url + "?" + body));
			if (cacheMinutes > 0 && cache.exists()
					&& System.currentTimeMillis() - cache.lastModified() < cacheMinutes * 60000) {
				return new String(read(new FileInputStream(cache)), "UTF-8");
			}
			// serverpath 以 / 结尾，有的地址又以 / 开头：路径中的 // 合为一个
			HttpURLConnection conn = (HttpURLConnection) new URL(url.replaceAll("(?<!:)//+", "/")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 reply gives "3" and is not cached.
			if (conn.getResponseCode() != 200) {
				return "3";
			}
			byte[] data = read(conn.getInputStream());
			// The mkdirs call creates the zpost directory the first time a reply is stored.
			if (cacheMinutes > 0) {
				getCacheDir().mkdirs();
				FileOutputStream fo = new FileOutputStream(cache);
				fo.write(data);
				fo.close();
			}
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "3";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		fun.success(result);
	}

	static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads until read returns -1 at end of stream, then closes the input; SetImage uses it
		// for downloads as well.
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		in.close();
		return bo.toByteArray();
	}
}
