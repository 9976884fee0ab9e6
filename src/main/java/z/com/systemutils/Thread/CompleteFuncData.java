/*
 * Single-method callback that AsynPost calls with its reply text and SetImage calls with its
 * cached file path, both on the main thread.
 */
package z.com.systemutils.Thread;

/**
 * 异步任务完成后的回调
 */
public interface CompleteFuncData {
	void success(String result);
}
