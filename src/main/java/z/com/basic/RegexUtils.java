package z.com.basic;

/**
 * 格式检查
 */
public class RegexUtils {
	/** 中国大陆手机号：1 开头的 11 位数字 */
	public static boolean checkMobile(String phone) {
		// The whole string must match, and the second digit must be 3 to 9. For example,
		// 13812345678 passes and 12812345678 fails.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
