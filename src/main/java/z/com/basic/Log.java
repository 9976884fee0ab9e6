/*
 * Logs at error level under one fixed tag; the concatenation turns a null message into the text
 * "null".
 */
package z.com.basic;

/**
 * 日志
 */
public class Log {
	public static void e(String msg) {
		android.util.Log.e("yibin", "" + msg);
	}
}
