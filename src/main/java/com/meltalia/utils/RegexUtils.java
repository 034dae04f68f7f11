/*
 * Accepts only a whole 11-digit string that starts with 1 and has 3 to 9 as its second digit; null
 * gives false.
 */
package com.meltalia.utils;

public class RegexUtils {
	/** 大陆手机号：1开头的11位数字，第二位3-9 */
	private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

	public static boolean isMobileExact(String input) {
		return input != null && input.matches(REGEX_MOBILE_EXACT);
	}
}
