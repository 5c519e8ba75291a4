/*
 * Validates a bank card number by length, then digits, then Luhn checksum, returning at the first
 * failed check.
 */
package com.jalrebex.wuke.utils;

/**
 * 银行卡号校验（Luhn 算法）
 */
public class BankIDCheck {

	/**
	 * 校验通过返回 "true"，否则返回原因
	 */
	public static String luhmCheck(String bankno) {
		if (bankno.length() < 16 || bankno.length() > 19) {
			return "银行卡号长度必须在16到19位之间";
		}
		if (!bankno.matches("[0-9]+")) {
			return "银行卡号必须全为数字";
		}
		// 从最后一位起，偶数位乘 2（大于 9 减 9），所有位相加应能被 10 整除
		int sum = 0;
		for (int i = 0; i < bankno.length(); i++) {
			int digit = bankno.charAt(bankno.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				// Example: a 7 in a doubled place gives 14, reduced to 5, the same as adding its
				// digits 1 and 4.
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		if (sum % 10 != 0) {
			return "银行卡号不正确";
		}
		return "true";
	}
}
