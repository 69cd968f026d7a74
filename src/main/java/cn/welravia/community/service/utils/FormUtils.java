/*
 * Format checks for Chinese ID numbers and phone numbers. Each one returns false for null instead
 * of throwing.
 */
package cn.welravia.community.service.utils;

/**
 * 表单格式校验
 */
public class FormUtils {

	/**
	 * 18 位身份证：17 位数字加校验码（数字或 X），校验码须正确
	 */
	public static boolean idCardValid(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		// A lowercase x passes the pattern and is upper-cased here, so it can match the X that the
		// check code returns.
		return Character.toUpperCase(idCard.charAt(17)) == IDCardUtil
				.getCheckCode(idCard.substring(0, 17));
	}

	/**
	 * 15 位（老）身份证：全部数字
	 */
	public static boolean idCardValidFor15(String idCard) {
		return idCard != null && idCard.matches("\\d{15}");
	}

	/**
	 * 手机号：13x、14x、15x、17x、18x 号段 11 位
	 */
	public static boolean mobilePhoneValid(String mobile) {
		return mobile != null && mobile.matches("1[34578]\\d{9}");
	}

	/**
	 * 手机号（新规则）：1 开头、第二位 3-9 的 11 位
	 */
	public static boolean mobilePhoneNewValid(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 手机号或固定电话（区号 3-4 位可带“-”，号码 7-8 位）
	 */
	public static boolean mobileOrPhone(String phone) {
		return mobilePhoneNewValid(phone)
				|| (phone != null && phone.matches("0\\d{2,3}-?\\d{7,8}"));
	}
}
