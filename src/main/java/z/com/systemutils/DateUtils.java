/*
 * Formats a millisecond timestamp as month-day and 24-hour time in the device's time zone,
 * creating a new formatter on each call.
 */
package z.com.systemutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtils {

	/** 例如 12-12 08:30 */
	public static String shortFormatDate2(long time) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
