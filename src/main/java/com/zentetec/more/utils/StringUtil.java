package com.zentetec.more.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ===============================================
 * |_____字符串辅助类
 * ===============================================
 */
public class StringUtil {
	private static StringBuilder builder;

	/**
	 * 连接字符串
	 * 
	 * @param str1
	 * @param str2
	 * @return String
	 */
	public static synchronized String appendString(String str1, String str2) {
		// If either part is empty per isEmpty, the other is returned. If both are empty, str1
		// comes back unchanged and may be null. For example, (null, "/a") gives "/a" and ("x", "
		// ") gives "x".
		if (isEmpty(str1) || isEmpty(str2)) {
			if (isEmpty(str1) && !isEmpty(str2)) {
				return str2;
			} else {
				return str1;
			}
		}
		// The single static builder is cleared rather than reallocated; synchronized keeps two
		// threads from using it at once. toString returns a new String, so later clearing does not
		// change earlier results.
		builder = builder != null ? builder.delete(0, builder.length()) : new StringBuilder();
		builder.append(str1).append(str2);

		return builder.toString();
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		str = str.trim();
		if ("".equals(str)) {
			return true;
		}
		if ("null".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 匹配密码 判断是否 字母，数字，组合，密码长度在6位以上
	 * 
	 * @param pwd
	 */
	public static boolean isPassword(String pwd) {
		// Rejects all-digit and all-letter input, then requires six or more ASCII letters or
		// digits only. "abc123" passes, while "abcdef" and "abc12!" fail. A null pwd throws from
		// matcher.
		Pattern p0 = Pattern.compile("^[0-9]+$");
		Matcher m0 = p0.matcher(pwd);
		if (m0.find()) {
			return false;
		}
		Pattern p1 = Pattern.compile("^[a-zA-Z]+$");
		Matcher m1 = p1.matcher(pwd);
		if (m1.find()) {
			return false;
		}
		Pattern p2 = Pattern.compile("^[0-9a-zA-Z]{6,}$");
		Matcher m2 = p2.matcher(pwd);
		if (!m2.find()) {
			return false;
		}
		return true;
	}

	/**
	 * 匹配 邮箱
	 * 
	 * @param email
	 */
	public static boolean isEmail(String email) {
		if (isEmpty(email)) {
			return false;
		}
		boolean tag = true;
		Pattern pattern = Pattern.compile("\\w+@(\\w+\\.)+[a-z]{2,3}");
		Matcher mc = pattern.matcher(email);
		if (mc.matches()) {
			System.out.println("有效邮件地址");
			tag = true;
		} else {
			System.out.println("无效邮件地址");
			tag = false;
		}

		return tag;
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isMobile(String mobile) {
		if (isEmpty(mobile)) {
			return false;
		}
		// Eleven digits in total: a three-digit prefix plus eight more.
		Pattern p1 = Pattern.compile("^((13[0-9])|(145)|(147)|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m1 = p1.matcher(mobile);
		return m1.find();
	}

	/*
	 * 判断银行卡号是否正确
	 */
	public static boolean isCardNo(String bankNo) {
		// Only checks for 9 to 30 digits, with no checksum.
		Pattern p1 = Pattern.compile("^\\d{9,30}$");
		Matcher m1 = p1.matcher(bankNo);
		if (!m1.find()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否网址
	 * 
	 * @param url
	 */
	public static boolean isUrl(String url) {
		String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(url);
		if (match.matches()) {
			return true;
		}
		return false;
	}

	public static boolean isPlatform(String platform) {
		// The whole string must be "p" followed by digits, e.g. "p12"; null is no platform.
		if (platform == null)
			return false;
		String regex = "[p]{1}[0-9]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(platform);
		if (match.matches()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查是否包含中文汉字
	 * @param str
	 */
	public static boolean isChinese(String str) {
		// True if any single character falls in the range.
		String regex = "[\u4e00-\u9fa5]";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(str);
		return match.find();
	}
	
	/**
	 * 验证短信码是否合法
	 * @param str
	 */
	public static boolean isMsgCode(String str) {
		// Exactly six digits.
		Pattern p1 = Pattern.compile("^\\d{6}$");
		Matcher m1 = p1.matcher(str);
		return m1.find();
	}
}
