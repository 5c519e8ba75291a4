/*
 * Validates a Chinese ID number by length, digits, birth date and, for 18-digit numbers only, the
 * check character, stopping at the first failure.
 */
package com.jalrebex.wuke.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验
 */
public class IDCardUtil {

	// 18 位号码前 17 位的加权因子
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// 加权和除以 11 的余数对应的校验码
	private static final String CHECK_CODE = "10X98765432";

	/**
	 * 号码有效返回 ""，否则返回原因
	 */
	public static String IDCardValidate(String IDStr) {
		if (IDStr.length() != 15 && IDStr.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// 15 位号码的年份只有两位，补上 19 后与 18 位号码的前 17 位一样处理
		String ai = IDStr.length() == 18 ? IDStr.substring(0, 17)
				: IDStr.substring(0, 6) + "19" + IDStr.substring(6);
		// Only the first 17 characters are tested, so an X in the 18th place passes here.
		if (!ai.matches("[0-9]+")) {
			return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
		}

		String birthday = ai.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19990231 instead of rolling them into March.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证出生日期无效";
		}
		if (Integer.parseInt(birthday.substring(0, 4)) < 1900 || date.after(new Date())) {
			return "身份证出生日期不在有效范围";
		}

		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHT[i];
			}
			// The weighted sum mod 11 picks the expected character from CHECK_CODE; a lowercase x
			// in the last place is accepted because it is upper-cased first.
			char checkCode = CHECK_CODE.charAt(sum % 11);
			if (Character.toUpperCase(IDStr.charAt(17)) != checkCode) {
				return "身份证号码校验位不正确，不是合法的身份证号码";
			}
		}
		return "";
	}
}
