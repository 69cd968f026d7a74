/*
 * Stand-in back end for tests and the start command (not part of the app): the demand (需求)
 * workflow, which the generic ops cannot express. Routes name it with "op": "demand" and an
 * "action"; the record sets are fixed:
 *   demandEvents  one record per demand: the form fields as saved, plus status (draft | todo |
 *                 end), statusName, curNode, assignees / assigneeNames (userIds), handlers
 *                 (userIds that handled a step), backStack (earlier steps, for 驳回), creator
 *                 (userName), orgCode, attachmentIds;
 *   demandTasks   the finished steps {instanceId, TASK_NAME, TRANSACTOR_NAME, ORG_NAME, END_TIME,
 *                 REMARKS}, oldest first;
 *   demandNodes   the steps {nodeName, nodeId, nodeNameZH, statusName, selStatus ("org" | "user" |
 *                 "no"), userIds/userNames/orgIds (for "user"), next [nodeName], operateLists};
 *                 the first node is where a submitted demand starts, a node with no next ends it;
 *   demandTypes   eventTypeDD nodes; demandUrgency, demandInvolvedNum: {name, value} dictionaries;
 *   users, orgs   (start.json) for names, orgs and mobiles; files for the photos.
 * Actions: init, save, list, dispose, detail, tasks, step, smsContent, sendSms, submit, back,
 * orgTree, orgUsers.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DemandOps {

	private static final String EVENTS = "demandEvents";
	private static final String TASKS = "demandTasks";
	private static final String NODES = "demandNodes";

	private DemandOps() {
	}

	static StandInServer.Answer run(JsonObject route, Call call) {
		String action = StandInServer.opt(route, "action", "");
		switch (action) {
		case "init":
			return init(call);
		case "save":
			return save(call);
		case "list":
			return list(call);
		case "dispose":
			return dispose(call);
		case "detail":
			return new StandInServer.Answer(detail(event(call.param("eventId"))));
		case "tasks":
			return tasks(call);
		case "step":
			return step(call);
		case "smsContent":
			return smsContent(call);
		case "sendSms":
			return sendSms(call);
		case "submit":
			return submit(call);
		case "back":
			return back(call);
		case "orgTree":
			return orgTree(call);
		case "orgUsers":
			return orgUsers(call);
		default:
			throw new StandInServer.Failure("stand-in demand route has an unknown action: " + action);
		}
	}

	// ---------------------------------------------------------------- form

	private static StandInServer.Answer init(Call call) {
		JsonObject data = new JsonObject();
		data.add("eventTypeDD", StandInServer.array(StandInServer.set("demandTypes")));
		data.add("urgencyDegrees", StandInServer.array(StandInServer.set("demandUrgency")));
		data.add("involvedNum", StandInServer.array(StandInServer.set("demandInvolvedNum")));
		JsonObject user = user(call);
		data.addProperty("contactUser", StandInServer.text(user, "partyName"));
		data.addProperty("tel", StandInServer.text(user, "verifyMobile"));
		return new StandInServer.Answer(data);
	}

	private static final List<String> NOT_STORED = Arrays.asList("tokenKey", "userName", "userOrgCode",
			"saveType", "attachmentId", "poorPerson");

	/** Saves a draft (no saveType) or saves and starts the flow at the first node (saveType). */
	private static StandInServer.Answer save(Call call) {
		JsonObject event = null;
		if (!call.param("eventId").isEmpty()) {
			event = StandInServer.find(EVENTS, "eventId", call.param("eventId"));
			if (event == null || !"draft".equals(StandInServer.text(event, "status"))
					|| !StandInServer.text(event, "creator").equals(call.user)) {
				throw new StandInServer.Failure("草稿不存在或已提交");
			}
		}
		if (event == null) {
			event = new JsonObject();
			event.addProperty("eventId", StandInServer.newId());
			event.addProperty("code", "XQ" + StandInServer.now("yyyyMMdd") + StandInServer.text(event, "eventId"));
			event.addProperty("creator", call.user);
			event.addProperty("orgCode", call.param("userOrgCode"));
			event.addProperty("status", "draft");
			event.addProperty("statusName", "草稿");
			event.addProperty("instanceId", "");
			event.addProperty("workFlowId", "");
			event.addProperty("taskId", "");
			event.addProperty("handleDateFlag", "1");
			StandInServer.set(EVENTS).add(event);
		}
		for (Map.Entry<String, List<String>> e : call.params.entrySet()) {
			if (!NOT_STORED.contains(e.getKey()) && !e.getValue().isEmpty()) {
				event.addProperty(e.getKey(), e.getValue().get(0));
			}
		}
		event.addProperty("typeName", label("demandTypes", StandInServer.text(event, "type")));
		event.addProperty("urgencyDegreeName", label("demandUrgency", StandInServer.text(event, "urgencyDegree")));
		JsonArray attachments = new JsonArray();
		for (String id : call.values("attachmentId")) {
			attachments.add(id);
		}
		event.add("attachmentIds", attachments);
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		data.addProperty("eventId", StandInServer.text(event, "eventId"));
		StandInServer.Answer answer = new StandInServer.Answer(data);
		if (call.param("saveType").isEmpty()) {
			answer.desc = "保存成功";
			return answer;
		}
		JsonObject first = StandInServer.set(NODES).get(0);
		event.addProperty("status", "todo");
		event.addProperty("instanceId", "I" + StandInServer.text(event, "eventId"));
		event.addProperty("workFlowId", "demandFlow");
		event.add("backStack", new JsonArray());
		event.add("handlers", new JsonArray());
		JsonObject creator = user(call);
		moveTo(event, first, ids(StandInServer.text(creator, "userId")));
		flowState(data, event);
		answer.desc = "保存成功";
		return answer;
	}

	// ---------------------------------------------------------------- lists and details

	private static StandInServer.Answer list(Call call) {
		String eventType = call.param("eventType");
		String userId = StandInServer.text(user(call), "userId");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject event : StandInServer.set(EVENTS)) {
			String status = StandInServer.text(event, "status");
			boolean keep;
			if ("todo".equals(eventType)) {
				keep = "todo".equals(status) && contains(event, "assignees", userId);
			} else if ("done".equals(eventType)) {
				keep = contains(event, "handlers", userId);
			} else if ("roleAttention".equals(eventType)) {
				keep = !"draft".equals(status) && StandInServer.text(event, "orgCode").startsWith(call.param("userOrgCode"));
			} else if ("draft".equals(eventType)) {
				keep = "draft".equals(status) && StandInServer.text(event, "creator").equals(call.user);
			} else {
				keep = !"draft".equals(status);
			}
			keep &= matches(call.param("type"), StandInServer.text(event, "type"));
			keep &= matches(call.param("urgencyDegrees"), StandInServer.text(event, "urgencyDegree"));
			String day = StandInServer.text(event, "happenTimeStr");
			day = day.length() >= 10 ? day.substring(0, 10) : day;
			keep &= call.param("happenTimeStart").isEmpty() || day.compareTo(call.param("happenTimeStart")) >= 0;
			keep &= call.param("happenTimeEnd").isEmpty() || day.compareTo(call.param("happenTimeEnd")) <= 0;
			if (keep) {
				found.add(event);
			}
		}
		found.sort((a, b) -> StandInServer.text(b, "happenTimeStr").compareTo(StandInServer.text(a, "happenTimeStr")));
		int pageSize = number(call.param("pageSize"), Math.max(found.size(), 1));
		int pageNum = number(call.param("pageNum"), 1);
		int from = Math.min(found.size(), (pageNum - 1) * pageSize);
		int to = Math.min(found.size(), from + pageSize);
		JsonObject data = new JsonObject();
		data.add("itemList", StandInServer.array(found.subList(from, to)));
		data.addProperty("totalSize", found.size());
		data.addProperty("pageNum", pageNum);
		data.addProperty("pageSize", pageSize);
		data.add("eventTypeDD", StandInServer.array(StandInServer.set("demandTypes")));
		data.add("urgencyDegrees", StandInServer.array(StandInServer.set("demandUrgency")));
		return new StandInServer.Answer(data);
	}

	/** The demand, its photos and where it stands (event/detail.json). */
	private static JsonObject detail(JsonObject event) {
		JsonObject data = new JsonObject();
		data.add("event", event.deepCopy());
		data.addProperty("domain", StandInServer.domain());
		JsonArray before = new JsonArray();
		for (JsonElement id : array(event, "attachmentIds")) {
			JsonObject file = StandInServer.find("files", "id", id.getAsString());
			if (file != null) {
				JsonObject photo = new JsonObject();
				photo.addProperty("attachmentId", StandInServer.text(file, "id"));
				photo.addProperty("fileName", StandInServer.text(file, "fileName"));
				photo.addProperty("filePath", StandInServer.text(file, "url"));
				before.add(photo);
			}
		}
		data.add("beforeList", before);
		data.addProperty("curNodeTaskName", "todo".equals(StandInServer.text(event, "status"))
				? StandInServer.text(event, "curNodeName") : StandInServer.text(event, "statusName"));
		data.addProperty("taskPersonStr", StandInServer.text(event, "assigneeNames"));
		return data;
	}

	/** demand/toDispose.json: the detail plus the flow state of the caller's task. */
	private static StandInServer.Answer dispose(Call call) {
		JsonObject event = event(call.param("eventId"));
		if (!"todo".equals(StandInServer.text(event, "status"))
				|| !contains(event, "assignees", StandInServer.text(user(call), "userId"))) {
			throw new StandInServer.Failure("该需求已办理");
		}
		JsonObject data = detail(event);
		flowState(data, event);
		return new StandInServer.Answer(data);
	}

	/** event/newTaskList.json: the open step first, then the finished ones, newest first. */
	private static StandInServer.Answer tasks(Call call) {
		String instanceId = call.param("instanceId");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject task : StandInServer.set(TASKS)) {
			if (StandInServer.text(task, "instanceId").equals(instanceId)) {
				list.add(task);
			}
		}
		Collections.reverse(list);
		JsonArray taskList = StandInServer.array(list);
		JsonObject event = StandInServer.find(EVENTS, "instanceId", instanceId);
		if (event != null && "todo".equals(StandInServer.text(event, "status"))) {
			JsonObject open = new JsonObject();
			open.addProperty("TASK_NAME", StandInServer.text(event, "curNodeName"));
			open.addProperty("TRANSACTOR_NAME", StandInServer.text(event, "assigneeNames"));
			open.addProperty("ORG_NAME", "");
			open.addProperty("END_TIME", "");
			open.addProperty("REMARKS", "办理中");
			JsonArray all = new JsonArray();
			all.add(open);
			all.addAll(taskList);
			taskList = all;
		}
		JsonObject data = new JsonObject();
		data.add("taskList", taskList);
		return new StandInServer.Answer(data);
	}

	// ---------------------------------------------------------------- routing

	/** event/newGetUsersForEvent.json: how the handlers of the chosen next step are picked. */
	private static StandInServer.Answer step(Call call) {
		JsonObject node = node(call.param("nodeName"));
		JsonObject data = new JsonObject();
		data.addProperty("selStatus", StandInServer.text(node, "selStatus"));
		if ("user".equals(StandInServer.text(node, "selStatus"))) {
			data.addProperty("userIds", StandInServer.text(node, "userIds"));
			data.addProperty("userNames", StandInServer.text(node, "userNames"));
			data.addProperty("orgIds", StandInServer.text(node, "orgIds"));
		}
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer smsContent(Call call) {
		JsonObject event = event(call.param("eventId"));
		JsonObject data = new JsonObject();
		data.addProperty("smsContent", "【需求办理】" + StandInServer.text(event, "eventName") + "（"
				+ StandInServer.text(event, "code") + "）已转" + StandInServer.text(node(call.param("nextNodeName")), "nodeNameZH")
				+ "，请及时办理。");
		return new StandInServer.Answer(data);
	}

	/** event/sendSms.json: kept per mobile of each chosen handler and each other number. */
	private static StandInServer.Answer sendSms(Call call) {
		List<String> mobiles = new ArrayList<String>();
		for (String id : call.param("userIds").split(",")) {
			JsonObject user = StandInServer.find("users", "userId", id);
			if (user != null) {
				mobiles.add(StandInServer.text(user, "verifyMobile"));
			}
		}
		for (String mobile : call.param("otherMobiles").split(",")) {
			if (!mobile.trim().isEmpty()) {
				mobiles.add(mobile.trim());
			}
		}
		for (String mobile : mobiles) {
			Map<String, String> message = new LinkedHashMap<String, String>();
			message.put("mobile", mobile);
			message.put("content", call.param("smsContent"));
			message.put("instanceId", call.param("instanceId"));
			// As in Accounts.sendMsg, nothing is sent to the phone, unlike the back end the app
			// calls: each mobile only keeps this last message, and an earlier one for the same
			// number, or a number listed twice, is overwritten.
			StandInServer.messages.put(mobile, message);
		}
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		return new StandInServer.Answer(data);
	}

	/** event/submit.json: finishes the caller's step and moves the demand to nextNodeName. */
	private static StandInServer.Answer submit(Call call) {
		JsonObject event = ownTask(call);
		JsonObject next = node(call.param("nextNodeName"));
		boolean ends = array(next, "next").size() == 0;
		if (!ends && call.param("userIds").isEmpty()) {
			throw new StandInServer.Failure("请选择办理人");
		}
		finishStep(event, call, call.param("remarks"));
		array(event, "backStack").add(backEntry(event));
		for (String id : call.values("attachmentId")) {
			array(event, "attachmentIds").add(id);
		}
		if (ends) {
			event.addProperty("status", "end");
			event.addProperty("statusName", StandInServer.text(next, "statusName"));
			event.addProperty("curNode", StandInServer.text(next, "nodeName"));
			event.addProperty("curNodeName", StandInServer.text(next, "nodeNameZH"));
			event.add("assignees", new JsonArray());
			event.addProperty("assigneeNames", "");
			event.addProperty("taskId", "");
		} else {
			moveTo(event, next, ids(call.param("userIds")));
		}
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		StandInServer.Answer answer = new StandInServer.Answer(data);
		answer.desc = "提交成功";
		return answer;
	}

	/** event/back.json: returns the demand to the step and handlers before the current one. */
	private static StandInServer.Answer back(Call call) {
		JsonObject event = ownTask(call);
		JsonArray stack = array(event, "backStack");
		if (stack.size() == 0) {
			throw new StandInServer.Failure("当前环节不能驳回");
		}
		finishStep(event, call, "驳回：" + call.param("remarks"));
		JsonObject previous = stack.remove(stack.size() - 1).getAsJsonObject();
		moveTo(event, node(StandInServer.text(previous, "curNode")), previous.getAsJsonArray("assignees"));
		event.addProperty("statusName", "被驳回");
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		return new StandInServer.Answer(data);
	}

	// ---------------------------------------------------------------- handler picker

	/** event/newOrgTree.json: the orgs under orgId (the top ones without it), by orgCode prefix. */
	private static StandInServer.Answer orgTree(Call call) {
		List<JsonObject> orgs = StandInServer.set("orgs");
		JsonArray tree = new JsonArray();
		for (JsonObject org : orgs) {
			JsonObject parent = parentOrg(org);
			boolean under = call.param("orgId").isEmpty() ? parent == null
					: parent != null && StandInServer.text(parent, "orgId").equals(call.param("orgId"));
			if (!under) {
				continue;
			}
			boolean hasChildren = false;
			for (JsonObject other : orgs) {
				hasChildren |= parentOrg(other) == org;
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", StandInServer.text(org, "orgId"));
			item.addProperty("name", StandInServer.text(org, "orgName"));
			item.addProperty("isParent", hasChildren);
			item.addProperty("clickable", true);
			tree.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("orgTree", tree);
		return new StandInServer.Answer(data);
	}

	/** event/newSearchUser.json: the users of orgId. */
	private static StandInServer.Answer orgUsers(Call call) {
		JsonArray users = new JsonArray();
		for (JsonObject user : StandInServer.set("users")) {
			for (JsonElement org : array(user, "orgEntityList")) {
				if (StandInServer.text(org.getAsJsonObject(), "orgId").equals(call.param("orgId"))) {
					JsonObject item = new JsonObject();
					item.addProperty("userId", StandInServer.text(user, "userId"));
					item.addProperty("orgId", call.param("orgId"));
					item.addProperty("partyName", StandInServer.text(user, "partyName"));
					users.add(item);
				}
			}
		}
		JsonObject data = new JsonObject();
		data.add("userList", users);
		return new StandInServer.Answer(data);
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject user(Call call) {
		JsonObject user = StandInServer.find("users", "userName", call.user == null ? "" : call.user);
		return user == null ? new JsonObject() : user;
	}

	private static JsonObject event(String eventId) {
		JsonObject event = StandInServer.find(EVENTS, "eventId", eventId);
		if (event == null) {
			throw new StandInServer.Failure("需求不存在");
		}
		return event;
	}

	private static JsonObject node(String nodeName) {
		JsonObject node = StandInServer.find(NODES, "nodeName", nodeName);
		if (node == null) {
			throw new StandInServer.Failure("没有这个环节: " + nodeName);
		}
		return node;
	}

	/** The demand whose open task the caller holds, else a failure. */
	private static JsonObject ownTask(Call call) {
		JsonObject event = StandInServer.find(EVENTS, "instanceId", call.param("instanceId"));
		if (event == null || !"todo".equals(StandInServer.text(event, "status"))
				|| !StandInServer.text(event, "taskId").equals(call.param("taskId"))
				|| !contains(event, "assignees", StandInServer.text(user(call), "userId"))) {
			throw new StandInServer.Failure("该任务已办理或不存在");
		}
		return event;
	}

	/** Puts the demand at the node with these handlers, under a new task id. */
	private static void moveTo(JsonObject event, JsonObject node, JsonArray assignees) {
		event.addProperty("curNode", StandInServer.text(node, "nodeName"));
		event.addProperty("curNodeName", StandInServer.text(node, "nodeNameZH"));
		event.addProperty("statusName", StandInServer.text(node, "statusName"));
		event.add("assignees", assignees.deepCopy());
		List<String> names = new ArrayList<String>();
		for (JsonElement id : assignees) {
			JsonObject user = StandInServer.find("users", "userId", id.getAsString());
			names.add(user == null ? id.getAsString() : StandInServer.text(user, "partyName"));
		}
		event.addProperty("assigneeNames", String.join(",", names));
		event.addProperty("taskId", "T" + StandInServer.newId());
	}

	/** Records the caller's finished step and counts them among the handlers. */
	private static void finishStep(JsonObject event, Call call, String remarks) {
		JsonObject user = user(call);
		JsonArray orgs = array(user, "orgEntityList");
		JsonObject task = new JsonObject();
		task.addProperty("instanceId", StandInServer.text(event, "instanceId"));
		task.addProperty("TASK_NAME", StandInServer.text(event, "curNodeName"));
		task.addProperty("TRANSACTOR_NAME", StandInServer.text(user, "partyName"));
		task.addProperty("ORG_NAME", orgs.size() > 0 ? StandInServer.text(orgs.get(0).getAsJsonObject(), "orgName") : "");
		task.addProperty("END_TIME", StandInServer.now("yyyy-MM-dd HH:mm:ss"));
		task.addProperty("REMARKS", remarks);
		StandInServer.set(TASKS).add(task);
		String userId = StandInServer.text(user, "userId");
		if (!contains(event, "handlers", userId)) {
			array(event, "handlers").add(userId);
		}
	}

	private static JsonObject backEntry(JsonObject event) {
		JsonObject entry = new JsonObject();
		entry.addProperty("curNode", StandInServer.text(event, "curNode"));
		entry.add("assignees", array(event, "assignees").deepCopy());
		return entry;
	}

	/** curNode, event, taskNodes, taskId, instanceId, workFlowId and operateLists of the demand. */
	private static void flowState(JsonObject data, JsonObject event) {
		JsonObject node = node(StandInServer.text(event, "curNode"));
		JsonObject curNode = new JsonObject();
		curNode.addProperty("nodeName", StandInServer.text(node, "nodeName"));
		data.add("curNode", curNode);
		JsonObject ids = new JsonObject();
		ids.addProperty("eventId", StandInServer.text(event, "eventId"));
		if (!data.has("event")) {
			data.add("event", ids);
		}
		JsonArray taskNodes = new JsonArray();
		for (JsonElement name : array(node, "next")) {
			JsonObject next = node(name.getAsString());
			JsonObject item = new JsonObject();
			item.addProperty("nodeNameZH", StandInServer.text(next, "nodeNameZH"));
			item.addProperty("nodeId", StandInServer.text(next, "nodeId"));
			item.addProperty("transitionCode", "T" + StandInServer.text(node, "nodeId") + StandInServer.text(next, "nodeId"));
			item.addProperty("nodeName", StandInServer.text(next, "nodeName"));
			taskNodes.add(item);
		}
		data.add("taskNodes", taskNodes);
		data.addProperty("taskId", StandInServer.text(event, "taskId"));
		data.addProperty("instanceId", StandInServer.text(event, "instanceId"));
		data.addProperty("workFlowId", StandInServer.text(event, "workFlowId"));
		data.add("operateLists", array(node, "operateLists").deepCopy());
	}

	/** The org whose orgCode is the longest proper prefix of this one's, or null. */
	private static JsonObject parentOrg(JsonObject org) {
		String code = StandInServer.text(org, "orgCode");
		JsonObject parent = null;
		for (JsonObject other : StandInServer.set("orgs")) {
			String otherCode = StandInServer.text(other, "orgCode");
			if (code.length() > otherCode.length() && code.startsWith(otherCode)
					&& (parent == null || otherCode.length() > StandInServer.text(parent, "orgCode").length())) {
				parent = other;
			}
		}
		return parent;
	}

	private static String label(String dict, String value) {
		JsonObject item = StandInServer.find(dict, "value", value);
		return item == null ? "" : StandInServer.text(item, "name");
	}

	private static JsonArray ids(String commaList) {
		JsonArray array = new JsonArray();
		for (String id : commaList.split(",")) {
			if (!id.isEmpty()) {
				array.add(id);
			}
		}
		return array;
	}

	private static JsonArray array(JsonObject record, String field) {
		JsonElement value = record.get(field);
		if (value == null || !value.isJsonArray()) {
			JsonArray array = new JsonArray();
			record.add(field, array);
			return array;
		}
		return value.getAsJsonArray();
	}

	private static boolean contains(JsonObject record, String field, String value) {
		for (JsonElement e : array(record, field)) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(String param, String value) {
		return param.isEmpty() || Arrays.asList(param.split(",")).contains(value);
	}

	private static int number(String text, int def) {
		try {
			return text.isEmpty() ? def : Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
