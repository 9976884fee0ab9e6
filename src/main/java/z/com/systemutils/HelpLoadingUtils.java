/*
 * Opens and closes a progress dialog through PhoneUtils, turning a resource id into text.
 */
package z.com.systemutils;

/**
 * 当前页面上的等待框
 */
public class HelpLoadingUtils {

	/** style 为 ProgressDialog 的样式；message 为提示文字的字符串资源（0：默认文字） */
	public static void openLoading(int style, int message) {
		// A message of 0 passes null, leaving the text to PhoneUtils.
		PhoneUtils.getLoading(null, style,
				message == 0 ? null : InitMainApplication.getContext().getString(message)).show();
	}

	public static void closeLoading() {
		PhoneUtils.closeLoading();
	}
}
