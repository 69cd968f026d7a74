/*
 * Turns a flat JSON array of event-type records into trees of EventType nodes, or into a flat list
 * of WidgetItems. Records whose nocheck value is empty become leaves marked "no". The other
 * records are kept as group nodes only when their dictPcode equals one of two fixed codes: the
 * shorter code marks top-level groups and the longer code marks second-level groups. A node is
 * linked to a parent when its pid equals the parent's id. Both methods catch any failure, print it
 * and return whatever they had built up to that point.
 */
package cn.welravia.community.service.module.demand.tool;

import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.module.demand.om.EventType;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTool {
	/**
	 * @Description: 事件节点
	 * @return List<EventType>
	 */
	public static List<EventType> arrayToResult(JSONArray treedata_array) {
		// Top-level groups, found by the shorter code; these roots are what the method returns.
		List<EventType> treeDataParentList1 = new ArrayList<EventType>();
		// Second-level groups, found by the longer code; the last pass hangs them under top-level
		// groups.
		List<EventType> treeDataParentList2 = new ArrayList<EventType>();
		List<EventType> treeDataChildList = new ArrayList<EventType>();
		try {
			for (int i = 0; i < treedata_array.length(); i++) {
				JSONObject jsArray = (JSONObject) treedata_array.get(i);
				EventType widgetItem = new EventType();

				// Records with a nocheck value are group candidates. A group whose dictPcode
				// matches neither code is built but dropped, because it is added to no list.
				if (!"".equals(JsonUtil.getValue(jsArray, "nocheck"))) {
					widgetItem.setName(jsArray.getString("name"));
					widgetItem.setValue(jsArray.getString("value"));
					widgetItem.setId(jsArray.getString("id"));
					widgetItem.setPid(jsArray.getString("pid"));
					widgetItem.setNocheck(JsonUtil.getValue(jsArray, "nocheck"));
					widgetItem.setDictPcode(JsonUtil.getValue(jsArray,
							"dictPcode"));
					if ("A001093199".equals(JsonUtil.getValue(jsArray,
							"dictPcode"))) {
						treeDataParentList1.add(widgetItem);
					}
					if ("A001093199855".equals(JsonUtil.getValue(jsArray,
							"dictPcode"))) {
						treeDataParentList2.add(widgetItem);
					}
				} else {
					// Leaves keep their own dictPcode, but their nocheck is always set to "no"
					// whatever the record held.
					widgetItem.setName(jsArray.getString("name"));
					widgetItem.setValue(jsArray.getString("value"));
					widgetItem.setId(jsArray.getString("id"));
					widgetItem.setPid(jsArray.getString("pid"));
					widgetItem.setNocheck("no");
					widgetItem.setDictPcode(JsonUtil.getValue(jsArray,
							"dictPcode"));
					treeDataChildList.add(widgetItem);
				}

			}

			// Each leaf is attached only to the first second-level group whose id equals its pid,
			// because the break ends the search there.
			for (EventType childList : treeDataChildList) {
				for (EventType parentList : treeDataParentList2) {
					if (childList.getPid().equals(parentList.getId())) {
						parentList.getChild().add(childList);
						break;
					}
				}
			}

			// A leaf whose pid names a top-level group is attached directly under it, so leaves
			// can sit at either depth of the returned tree.
			for (EventType childList : treeDataChildList) {
				for (EventType parentList : treeDataParentList1) {
					if (childList.getPid().equals(parentList.getId())) {
						parentList.getChild().add(childList);
						break;
					}
				}
			}

			// Example: group A (shorter code, id "1"), group B (longer code, id "2", pid "1") and
			// leaf C (pid "2") end up as the single root A, with child B holding C.
			for (EventType parentList2 : treeDataParentList2) {
				for (EventType parentList1 : treeDataParentList1) {
					if (parentList2.getPid().equals(parentList1.getId())) {
						parentList1.getChild().add(parentList2);
						break;
					}
				}
			}

			return treeDataParentList1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return treeDataParentList1;
	}

	/**
	 * @Description: 事件名称点击
	 * @return List<WidgetItem>
	 */
	public static List<WidgetItem> getResult(JSONArray treedata_array) {
		// Collects only the leaves that hang directly under a top-level group; second-level groups
		// are ignored here.
		List<WidgetItem> list = new ArrayList<WidgetItem>();
		List<EventType> treeDataParentList = new ArrayList<EventType>();
		List<EventType> treeDataChildList = new ArrayList<EventType>();
		try {
			for (int i = 0; i < treedata_array.length(); i++) {
				JSONObject jsArray = (JSONObject) treedata_array.get(i);
				EventType widgetItem = new EventType();

				if (!"".equals(JsonUtil.getValue(jsArray, "nocheck"))) {
					widgetItem.setName(jsArray.getString("name"));
					widgetItem.setValue(jsArray.getString("value"));
					widgetItem.setId(jsArray.getString("id"));
					widgetItem.setPid(jsArray.getString("pid"));
					widgetItem.setNocheck(JsonUtil.getValue(jsArray, "nocheck"));
					widgetItem.setDictPcode(JsonUtil.getValue(jsArray,
							"dictPcode"));
					if ("A001093199".equals(JsonUtil.getValue(jsArray,
							"dictPcode"))) {
						treeDataParentList.add(widgetItem);
					}
				} else {
					widgetItem.setName(jsArray.getString("name"));
					widgetItem.setValue(jsArray.getString("value"));
					widgetItem.setId(jsArray.getString("id"));
					widgetItem.setPid(jsArray.getString("pid"));
					widgetItem.setNocheck("no");
					widgetItem.setDictPcode(JsonUtil.getValue(jsArray,
							"dictPcode"));
					treeDataChildList.add(widgetItem);
				}

			}

			// Each matching leaf becomes one WidgetItem, with its name as text and its value as
			// value. The break adds a leaf at most once, and leaves keep their order in the array.
			for (EventType childList : treeDataChildList) {
				for (EventType parentList : treeDataParentList) {
					if (childList.getPid().equals(parentList.getId())) {
						WidgetItem wi = new WidgetItem();
						wi.setText(childList.getName());
						wi.setValue(childList.getValue());
						list.add(wi);
						break;
					}
				}
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
