/*
 * Computes and reads parts of ID numbers. getCheckCode is package-private and is shared by the
 * FormUtils check and by convert15To18.
 */
package cn.welravia.community.service.utils;

/**
 * 身份证号工具
 */
public class IDCardUtil {

	/** 18 位身份证前 17 位的加权因子 */
	private static final int[] ID_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };

	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] ID_CHECK = { '1', '0', 'X', '9', '8', '7', '6',
			'5', '4', '3', '2' };

	/**
	 * 前 17 位的校验码（GB 11643）
	 */
	static char getCheckCode(String first17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Subtracting '0' from each char gives its digit, so first17 must be 17 digits.
			// Example: a weighted sum of 189 gives 189 % 11 = 2, which maps to 'X'.
			sum += (first17.charAt(i) - '0') * ID_WEIGHT[i];
		}
		return ID_CHECK[sum % 11];
	}

	/**
	 * 15 位号转 18 位：年份补“19”，再补校验码
	 */
	public static String convert15To18(String idCard) {
		// The first six characters stay, "19" is inserted before the rest, and the result is 17
		// digits ready for the check code.
		String first17 = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
		return first17 + getCheckCode(first17);
	}

	/**
	 * 18 位号中的出生日期，yyyy-MM-dd
	 */
	public static String getBirthByIdCard(String idCard) {
		return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-"
				+ idCard.substring(12, 14);
	}

	/**
	 * 18 位号中的性别：第 17 位奇数为 "M"，偶数为 "F"
	 */
	public static String getGenderByIdCard(String idCard) {
		return (idCard.charAt(16) - '0') % 2 == 1 ? "M" : "F";
	}
}
