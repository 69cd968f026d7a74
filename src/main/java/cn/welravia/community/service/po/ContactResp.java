/*
 * Response whose result list holds contact entries, each either an organization node or a person
 * depending on isLeaf. There are no setters, so the fields can only be filled reflectively, for
 * example by a JSON mapper.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

import java.util.List;

/**
 * 通讯录查询返回：{"status":"0","result":[{"isLeaf","userId","partyName","orgId","orgName"}]}
 */
public class ContactResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private List<UserInfo> result;

	public List<UserInfo> getResult() {
		return result;
	}

	/**
	 * Nested so each list element maps onto the fields of one result object; it is a different
	 * type from LoginEntity.UserInfo despite sharing the simple name.
	 */
	public static class UserInfo extends BaseEntity {

		private static final long serialVersionUID = 1L;

		/**
		 * "0" 表示组织机构节点，其他表示人员
		 */
		private String isLeaf;

		private String userId;

		private String partyName;

		private String orgId;

		private String orgName;

		public String getIsLeaf() {
			return isLeaf;
		}

		public String getUserId() {
			return userId;
		}

		public String getPartyName() {
			return partyName;
		}

		public String getOrgId() {
			return orgId;
		}

		public String getOrgName() {
			return orgName;
		}
	}
}
