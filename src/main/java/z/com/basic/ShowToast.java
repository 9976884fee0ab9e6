/*
 * Shows a short toast through the application context, so no Activity is needed.
 */
package z.com.basic;

import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

/**
 * 短提示
 */
public class ShowToast {
	public static void showText(String text) {
		Toast.makeText(InitMainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
