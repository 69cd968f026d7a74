/*
 * Synchronized lazy singleton holding the logged-in user's organization list. setOrgs replaces the
 * list reference, so a list obtained earlier from getOrgs keeps its old contents.
 */
package cn.welravia.community.service.module.frame.bo;

import cn.welravia.community.service.po.OrgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据：登录用户的组织机构
 */
public class CommData {

	private static CommData instance;

	/**
	 * 登录成功后设置，未登录时为空列表
	 */
	private List<OrgEntity> orgs = new ArrayList<OrgEntity>();

	public static synchronized CommData getInstance() {
		if (instance == null) {
			instance = new CommData();
		}
		return instance;
	}

	public List<OrgEntity> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<OrgEntity> orgs) {
		this.orgs = orgs;
	}
}
