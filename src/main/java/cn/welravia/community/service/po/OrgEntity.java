/*
 * Read-only holder for a user's organization: id, code and name, exposed through getters only,
 * with no setters.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 用户所属组织机构
 */
public class OrgEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String orgId;

	private String orgCode;

	private String orgName;

	public String getOrgId() {
		return orgId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getOrgName() {
		return orgName;
	}
}
