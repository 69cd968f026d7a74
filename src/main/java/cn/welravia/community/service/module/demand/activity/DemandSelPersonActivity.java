/*
 * Hosts a FragmentSelPerson for choosing people and sets the fragment's mode from the launching
 * intent. If transitionCode, eventId and nodeId are all present, the fragment gets "org".
 * Otherwise, if all three default* extras are present, it gets "person". If neither group is
 * complete, setData is never called. The extras are kept in fields with accessors.
 */
package cn.welravia.community.service.module.demand.activity;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.module.demand.fragment.FragmentSelPerson;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;

public class DemandSelPersonActivity extends BaseFragmentActivity {

	private CommonTitleView title;
	private FragmentSelPerson personFragment;
	
	// 传递过来的，用于获取人员——待办树
	private String transitionCode;
	private String eventId;// 事项id
	private String nodeId;

	// 传递过来的，用于展示数据
	private String defaultUserIds = "";
	private String defaultUserNames = "";
	private String defaultOrgIds = "";

	// 传递回去的
	private String userIds;
	private String userNames;
	private String orgIds;

	@Override
	protected void initComponents() {
		title = (CommonTitleView) findViewById(R.id.title);
		title.setTitleText("人员选择");
		// The fragment is declared in the layout with id fragment. initData calls setData on it,
		// so it must be found before initData runs.
		personFragment = (FragmentSelPerson) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
	}

	@Override
	protected void initData() {
		// Each group of extras is taken all-or-nothing. If any one of the three is missing, the
		// group's fields keep their previous values.
		if (getIntent().getStringExtra("userIds") != null
				&& getIntent().getStringExtra("userNames") != null
				&& getIntent().getStringExtra("orgIds") != null) {
			userIds = getIntent().getStringExtra("userIds");
			userNames = getIntent().getStringExtra("userNames");
			orgIds = getIntent().getStringExtra("orgIds");
		}
		// The transition group is checked first, so when both groups are complete the fragment
		// gets "org" and the default values are not read.
		if (getIntent().getStringExtra("transitionCode") != null
				&& getIntent().getStringExtra("eventId") != null
				&& getIntent().getStringExtra("nodeId") != null) {
			transitionCode = getIntent().getStringExtra("transitionCode");
			eventId = getIntent().getStringExtra("eventId");
			nodeId=getIntent().getStringExtra("nodeId");
			personFragment.setData("org");
		} else if (getIntent().getStringExtra("defaultUserIds") != null
				&& getIntent().getStringExtra("defaultUserNames") != null
				&& getIntent().getStringExtra("defaultOrgIds") != null) {
			defaultUserIds = getIntent().getStringExtra("defaultUserIds");
			defaultUserNames = getIntent().getStringExtra("defaultUserNames");
			defaultOrgIds = getIntent().getStringExtra("defaultOrgIds");
			personFragment.setData("person");
		}
	}

	public String getTransitionCode() {
		return transitionCode;
	}

	public void setTransitionCode(String transitionCode) {
		this.transitionCode = transitionCode;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getDefaultUserIds() {
		return defaultUserIds;
	}

	public void setDefaultUserIds(String defaultUserIds) {
		this.defaultUserIds = defaultUserIds;
	}

	public String getDefaultUserNames() {
		return defaultUserNames;
	}

	public void setDefaultUserNames(String defaultUserNames) {
		this.defaultUserNames = defaultUserNames;
	}

	public String getDefaultOrgIds() {
		return defaultOrgIds;
	}

	public void setDefaultOrgIds(String defaultOrgIds) {
		this.defaultOrgIds = defaultOrgIds;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public String getUserNames() {
		return userNames;
	}

	public void setUserNames(String userNames) {
		this.userNames = userNames;
	}

	public String getOrgIds() {
		return orgIds;
	}

	public void setOrgIds(String orgIds) {
		this.orgIds = orgIds;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_demand_sel_person;
	}

}
