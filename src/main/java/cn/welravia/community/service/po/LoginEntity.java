/*
 * Read-only model of the login reply: a top-level status and desc, then data holding a numeric
 * resultCode and the user profile, which carries the token and the organization list. No class
 * here has setters, so values can only be filled reflectively. Any nested object missing from the
 * reply stays null, so callers must check data and userInfo before reading through them.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

import java.util.List;

/**
 * 登录返回：{"status":0,"desc":"","data":{"resultCode":0,"userInfo":{...,"orgEntityList":[...]}}}
 */
public class LoginEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int status;

	private String desc;

	private LoginData data;

	public int getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public LoginData getData() {
		return data;
	}

	public static class LoginData extends BaseEntity {

		private static final long serialVersionUID = 1L;

		/**
		 * 0 成功，1 用户名不存在，2 用户名或密码错误，3 系统写入数据失败，4 无手机登录权限
		 */
		private int resultCode;

		private UserInfo userInfo;

		public int getResultCode() {
			return resultCode;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}
	}

	/**
	 * A different type from ContactResp.UserInfo despite the same simple name; refer to it through
	 * LoginEntity to tell the two apart.
	 */
	public static class UserInfo extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private String userId;

		private String partyName;

		private String verifyMobile;

		private String duty;

		/**
		 * "true"/"false"
		 */
		private String isLeader;

		private String idcard;

		private String tokenKey;

		private String imsi;

		private List<OrgEntity> orgEntityList;

		public String getUserId() {
			return userId;
		}

		public String getPartyName() {
			return partyName;
		}

		public String getVerifyMobile() {
			return verifyMobile;
		}

		public String getDuty() {
			return duty;
		}

		public String getIsLeader() {
			return isLeader;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getTokenKey() {
			return tokenKey;
		}

		public String getImsi() {
			return imsi;
		}

		public List<OrgEntity> getOrgEntityList() {
			return orgEntityList;
		}
	}
}
