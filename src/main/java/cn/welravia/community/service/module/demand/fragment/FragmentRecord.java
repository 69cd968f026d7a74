/*
 * Shows a task's process record as a list of rows. setRecord parses a JSON result string and turns
 * each entry of data.taskList into a row map. It then refreshes the ListView adapter, which is
 * bound in initComponents to the same taskList the rows are written into, so initComponents must
 * run first. The first task is shown in red with icon demand_dot_1, and later tasks are plain with
 * demand_dot_2. For each task, sub-task and reminder entries are joined into one HTML string
 * stored under "subContent".
 */
package cn.welravia.community.service.module.demand.fragment;

import android.view.View;
import android.widget.ListView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件流程
 */
public class FragmentRecord extends BaseFragment {

	/** 任务列表 **/
	private List<Map<String, Object>> taskList = new ArrayList();

	private ListView recordList;

	/**
	 * Created in initComponents; stays null until then.
	 */
	private ListSimpleAdapter adapter;

	@Override
	protected int getFragmentViewId() {
		return R.layout.event_detail_flow_detail;
	}

	@Override
	protected void initComponents(View contentView) {
		recordList = (ListView) contentView.findViewById(R.id.recordList);

		// The adapter holds the same taskList instance, so setRecord only edits that list and
		// notifies, never replacing the adapter.
		adapter = new ListSimpleAdapter(mContext, taskList, R.layout.demand_record_list_item);
		recordList.setAdapter(adapter);
	}

	/**
	 * Nothing is loaded here; rows come only from setRecord.
	 */
	@Override
	protected void initData(View contentView) {

	}

	/**
	 * Rebuilds all rows from recordStr; every row map carries TASK_NAME, TRANSACTOR_NAME,
	 * TASK_ICON, END_TIME and REMARKS, with ORG_NAME and subContent only when their conditions
	 * hold.
	 */
	public void setRecord(String recordStr) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(recordStr);

			JSONObject jsonNode = result.getData();
			// Cleared before parsing, so a repeat call replaces rows; if "taskList" is missing,
			// the throw that follows leaves the list empty.
			taskList.clear();
			JSONArray jsonList = jsonNode.getJSONArray("taskList");

			for (int i = 0, length = jsonList.length(); i < length; i++) {
				Map map = new HashMap();
				JSONObject taskNode = null;
				taskNode = (JSONObject) jsonList.get(i);
				map.put("TASK_NAME", JsonUtil.getValue(taskNode, "TASK_NAME"));
				// Only index 0 gets the red font and demand_dot_1, marking it apart from the rest.
				if (i == 0) {
					// The name shown is picked in order: HANDLE_PERSON, else SUB_HANDLE_PERSON,
					// else TRANSACTOR_NAME.
					if (!taskNode.isNull("HANDLE_PERSON")) {
						map.put("TRANSACTOR_NAME", "<font color=#fd2f25>"
								+ JsonUtil.getValue(taskNode, "HANDLE_PERSON")
								+ "</font>");
					} else if (!taskNode.isNull("SUB_HANDLE_PERSON")) {
						map.put("TRANSACTOR_NAME", "<font color=#fd2f25>"
								+ JsonUtil.getValue(taskNode,
										"SUB_HANDLE_PERSON") + "</font>");
					} else {
						map.put("TRANSACTOR_NAME", "<font color=#fd2f25>"
								+ JsonUtil.getValue(taskNode,
										"TRANSACTOR_NAME") + "</font>");
					}
					// The org is added only when it is non-empty and there is no sub handler.
					if (!"".equals(JsonUtil.getValue(taskNode, "ORG_NAME"))
							&& taskNode.isNull("SUB_HANDLE_PERSON")) {
						map.put("ORG_NAME", "<font color=#fd2f25>("
								+ JsonUtil.getValue(taskNode, "ORG_NAME")
								+ ")</font>");
					}
					map.put("TASK_ICON", R.drawable.demand_dot_1);
				} else {
					if (!taskNode.isNull("HANDLE_PERSON")) {
						map.put("TRANSACTOR_NAME", JsonUtil.getValue(taskNode, "HANDLE_PERSON"));
					} else if (!taskNode.isNull("SUB_HANDLE_PERSON")) {
						map.put("TRANSACTOR_NAME", JsonUtil.getValue(taskNode, "SUB_HANDLE_PERSON"));
					} else {
						map.put("TRANSACTOR_NAME", JsonUtil.getValue(taskNode, "TRANSACTOR_NAME"));
					}
					if (!"".equals(JsonUtil.getValue(taskNode, "ORG_NAME")) && taskNode.isNull("SUB_HANDLE_PERSON")) {
						map.put("ORG_NAME", "("
								+ JsonUtil.getValue(taskNode, "ORG_NAME")
								+ ")");
					}
					map.put("TASK_ICON", R.drawable.demand_dot_2);
				}

				map.put("END_TIME", JsonUtil.getValue(taskNode, "END_TIME"));
				map.put("REMARKS", JsonUtil.getValue(taskNode, "REMARKS"));
				StringBuffer sbContent = new StringBuffer();
				// Each sub-task adds its name and org, an optional formatted time, then remarks,
				// ending in "<br><br>".
				if (!taskNode.isNull("subTaskList")) {
					JSONArray subList = taskNode.getJSONArray("subTaskList");
					for (int j = 0; j < subList.length(); j++) {
						JSONObject subObj = subList.getJSONObject(j);
						sbContent.append("<br><font color=blue>"
								+ JsonUtil.getValue(subObj, "TRANSACTOR_NAME")
								+ "("
								+ JsonUtil.getValue(subObj, "ORG_NAME")
								+ ")</font><br>");
						// END_TIME must be numeric for Long.valueOf. Otherwise the exception
						// reaches the catch below and this call stops early.
						if (!"".equals(JsonUtil.getValue(subObj, "END_TIME"))) {
							sbContent.append("<font color=gray>"
									+ DateUtils.getDate(Long
											.valueOf(JsonUtil.getValue(subObj,
													"END_TIME")),
											"yyyy-MM-dd HH:mm:ss")
									+ "</font><br>");
						}
						sbContent.append("<font color=gray>"
								+ JsonUtil.getValue(subObj, "REMARKS")
								+ "</font><br><br>");
					}
				}

				// Each reminder adds who reminded whom, the date and the remarks, also ending in
				// "<br><br>".
				if (!taskNode.isNull("remindList")) {
					JSONArray remindList = taskNode
							.getJSONArray("remindList");
					for (int j = 0; j < remindList.length(); j++) {
						JSONObject subObj = remindList.getJSONObject(j);
						sbContent
								.append("<br><font color=red>[催办人]-"
										+ JsonUtil.getValue(subObj,
												"REMIND_USER_NAME")
										+ "  催办</font>  <font color=blue>"
										+ JsonUtil.getValue(subObj,
												"REMINDED_USER_NAME")
										+ "</font><br>");
						sbContent.append("<font color=gray>"
								+ JsonUtil.getValue(subObj, "REMIND_DATE_")
								+ "</font><br>");
						sbContent.append("<font color=gray>"
								+ JsonUtil.getValue(subObj, "REMARKS")
								+ "</font><br><br>");
					}
				}
				// Every block ends in "<br><br>", which is 8 characters, and cutting them drops
				// the trailing blank lines; with no sub-tasks or reminders the length is 0, so
				// subContent stays unset.
				int strLength = sbContent.toString().length();
				if (strLength > 8) {
					// 去掉最后的换行
					map.put("subContent",
							sbContent.toString().substring(0, strLength - 8));
				}
				taskList.add(map);
			}
			// Notified once, after all rows are added.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

			// Any parse error is printed, the list keeps whatever rows were added before it, and the
			// adapter is notified.
			e.printStackTrace();
			// Guards a call made before initComponents, when adapter is still null and the notify
			// above would itself have thrown.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
