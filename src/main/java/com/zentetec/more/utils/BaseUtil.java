/*
 * Stateless static helpers: full-string regex checks, screen size from the display metrics,
 * dip-to-pixel conversion and card number masking.
 */
package com.zentetec.more.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

/**
 * ===============================================
 * |_____基础工具类：正则匹配、屏幕尺寸、单位换算、卡号掩码
 * ===============================================
 */
public class BaseUtil {

	/**
	 * 整串匹配正则，null不匹配
	 */
	public static boolean regexString(String str, String regex) {
		// Pattern.matches requires the whole string to match, so "\\d+" rejects "12a".
		return str != null && Pattern.matches(regex, str);
	}

	/**
	 * 屏幕宽高（像素），数组依次为宽、高
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * 屏幕尺寸字符串，形如"480*800"，与数组screensize中的项比较
	 */
	public static String getScreenSizeString(Context context) {
		int[] size = getScreenSize(context);
		return size[0] + "*" + size[1];
	}

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5 instead of 4.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 卡号掩码：保留前4位和后4位，中间以*代替
	 */
	public static String asteriskCardno(String cardNo) {
		// null and numbers of eight characters or fewer come back unchanged, since nothing would
		// remain to hide between the kept ends.
		if (cardNo == null || cardNo.length() <= 8)
			return cardNo;
		StringBuilder builder = new StringBuilder(cardNo.substring(0, 4));
		// One star is added per hidden character: "1234567890123456" becomes "1234********3456".
		for (int i = 4; i < cardNo.length() - 4; i++)
			builder.append('*');
		return builder.append(cardNo.substring(cardNo.length() - 4)).toString();
	}
}
