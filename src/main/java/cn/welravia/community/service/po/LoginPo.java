/*
 * Bean for the login form: the user name, the typed password, its MD5 form and a version code,
 * each set independently. Setting passWord does not update passWordMD5, so both must be set for
 * the two to agree.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 登录参数
 */
public class LoginPo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String userName;

	/**
	 * 明文密码
	 */
	private String passWord;

	/**
	 * 小写MD5密码，登录时发送这个
	 */
	private String passWordMD5;

	private String versionCode;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPassWordMD5() {
		return passWordMD5;
	}

	public void setPassWordMD5(String passWordMD5) {
		this.passWordMD5 = passWordMD5;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
