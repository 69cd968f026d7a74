/*
 * Stand-in back end for tests and the start command (not part of the app): the ops of "my office"
 * (office module) that a plain record table cannot express. Records: "docFlows" {insFlowId,
 * docTypeId (1 information release, 11 poverty-relief log), title, content, xtzy, registryId,
 * prjLibId, docLevel, smsRemind, recvUserIds, recvGroupIds (comma lists), commitType (1 draft,
 * 2 sent), sender (userName), createDate, dataSources, replies[{userName, replayContent, time}]},
 * "docGroups" {groupId, groupName, userIds}, "docLevels" and "docTypes" ({name, value}), "files"
 * (attachments, ownerId = insFlowId), "users", "orgs", "poorHolds", "projects".
 * A document's state for a user: the sender sees 004 (draft) or 001 (sent); a reader 002 (to read)
 * or 005 (replied). A reader is a user in recvUserIds or in a group of recvGroupIds.
 *
 *   docList     docTypeId (comma list), messageType (1 sent, 2 received, else all), docLevel,
 *               dataSources -> the user's documents, newest first, paged; data.docLevel and
 *               data.docType dictionaries.
 *   docSave     ("docTypeId" option) insFlowId (edit, else new), the form fields; multipart
 *               "attachments" kept as files; repeated fileNames/filePaths name files already
 *               uploaded; deleteAttachIds drops files -> data.resultCode "0", data.insFlowId.
 *   docDetail   insFlowId -> data.relaDocBean, data.flowIns, data.userInfo, data.attachmentList,
 *               data.poorName, data.prjName, data.domain.
 *   docReply    insFlowId, replayContent, recvUserIds, recvGroupIds (added readers) -> "0".
 *   orgTree     type (1 own org and below, 2 same level, 3 upper), isFirst, code (parent orgCode)
 *               -> data.result[{id, text, dataItem, hasChildren}].
 *   orgUsers    orgId -> data.result[{userId, partyName, text: null}].
 *   searchUser  inputName -> data.result[{userId, partyName, text: null}].
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class OfficeOps {

	private OfficeOps() {
	}

	static StandInServer.Answer run(String op, JsonObject route, Call call) {
		switch (op) {
		case "docList":
			return list(call);
		case "docSave":
			return save(route, call);
		case "docDetail":
			return detail(call);
		case "docReply":
			return reply(call);
		case "orgTree":
			return orgTree(call);
		case "orgUsers":
			return users(call, "orgId");
		default:
			return users(call, "inputName");
		}
	}

	private static StandInServer.Answer list(Call call) {
		List<String> types = Arrays.asList(call.param("docTypeId").split(","));
		String messageType = call.param("messageType");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject doc : StandInServer.set("docFlows")) {
			String state = state(doc, call.user);
			boolean sent = state.equals("001") || state.equals("004");
			if (state.isEmpty()
					|| (!call.param("docTypeId").isEmpty() && !types.contains(text(doc, "docTypeId")))
					|| ("1".equals(messageType) && !sent) || ("2".equals(messageType) && sent)
					|| (!call.param("docLevel").isEmpty() && !call.param("docLevel").equals(text(doc, "docLevel")))
					|| (!call.param("dataSources").isEmpty() && !call.param("dataSources").equals(text(doc, "dataSources")))) {
				continue;
			}
			found.add(doc);
		}
		found.sort((a, b) -> text(b, "createDate").compareTo(text(a, "createDate")));
		int pageNum = number(call.param("pageNum"), 1);
		int pageSize = number(call.param("pageSize"), found.size());
		JsonArray items = new JsonArray();
		for (int i = Math.max(0, (pageNum - 1) * pageSize); i < found.size() && i < pageNum * pageSize; i++) {
			JsonObject doc = found.get(i);
			JsonObject item = new JsonObject();
			item.addProperty("insFlowId", text(doc, "insFlowId"));
			item.addProperty("docTitle", text(doc, "title"));
			item.addProperty("stateDateStr", text(doc, "createDate"));
			item.addProperty("state", state(doc, call.user));
			item.addProperty("docTypeId", text(doc, "docTypeId"));
			items.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("itemList", items);
		data.addProperty("totalSize", found.size());
		data.addProperty("pageNum", pageNum);
		data.addProperty("pageSize", pageSize);
		data.add("docLevel", StandInServer.array(StandInServer.set("docLevels")));
		data.add("docType", StandInServer.array(StandInServer.set("docTypes")));
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer save(JsonObject route, Call call) {
		String id = call.param("insFlowId");
		JsonObject doc = id.isEmpty() ? null : StandInServer.find("docFlows", "insFlowId", id);
		if (doc == null) {
			if (!id.isEmpty()) {
				throw new StandInServer.Failure("记录不存在");
			}
			id = StandInServer.newId();
			doc = new JsonObject();
			doc.addProperty("insFlowId", id);
			doc.addProperty("docTypeId", StandInServer.opt(route, "docTypeId", "1"));
			doc.addProperty("sender", call.user);
			doc.addProperty("createDate", StandInServer.now("yyyy-MM-dd HH:mm:ss"));
			doc.addProperty("dataSources", "002");
			doc.add("replies", new JsonArray());
			StandInServer.set("docFlows").add(doc);
		}
		for (String field : new String[] { "title", "content", "xtzy", "registryId", "prjLibId", "docLevel",
				"smsRemind", "recvUserIds", "recvGroupIds", "commitType" }) {
			if (call.params.containsKey(field)) {
				doc.addProperty(field, call.param(field));
			}
		}
		List<String> dropped = Arrays.asList(call.param("deleteAttachIds").split(","));
		StandInServer.set("files").removeIf(f -> dropped.contains(text(f, "id")) && !text(f, "id").isEmpty());
		for (Call.Upload upload : call.files) {
			String fileId = StandInServer.newId();
			StandInServer.uploads.put(fileId, upload);
			JsonObject file = new JsonObject();
			file.addProperty("id", fileId);
			file.addProperty("fileName", upload.name);
			file.addProperty("filePath", "files/" + fileId + "/" + upload.name);
			file.addProperty("createTime", StandInServer.now("yyyy-MM-dd HH:mm:ss"));
			file.addProperty("userName", call.user);
			file.addProperty("ownerId", id);
			StandInServer.set("files").add(file);
		}
		for (String path : call.values("filePaths")) {
			JsonObject file = StandInServer.find("files", "url", path);
			if (file != null) {
				file.addProperty("ownerId", id);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		data.addProperty("insFlowId", id);
		StandInServer.Answer answer = new StandInServer.Answer(data);
		answer.desc = "保存成功";
		return answer;
	}

	private static StandInServer.Answer detail(Call call) {
		JsonObject doc = StandInServer.find("docFlows", "insFlowId", call.param("insFlowId"));
		if (doc == null) {
			throw new StandInServer.Failure("记录不存在");
		}
		String id = text(doc, "insFlowId");
		JsonObject bean = new JsonObject();
		bean.addProperty("id", id);
		bean.addProperty("noticeId", id);
		bean.addProperty("title", text(doc, "title"));
		bean.addProperty("noticeContent", text(doc, "content"));
		bean.addProperty("content", text(doc, "content"));
		bean.addProperty("xtzy", text(doc, "xtzy"));
		bean.addProperty("registryId", text(doc, "registryId"));
		bean.addProperty("prjLibId", text(doc, "prjLibId"));

		JsonObject sender = StandInServer.find("users", "userName", text(doc, "sender"));
		List<String> done = new ArrayList<String>();
		List<String> todo = new ArrayList<String>();
		List<String> replied = new ArrayList<String>();
		for (JsonElement r : replies(doc)) {
			replied.add(text(r.getAsJsonObject(), "userName"));
		}
		for (JsonObject user : StandInServer.set("users")) {
			if (isReader(doc, user)) {
				(replied.contains(text(user, "userName")) ? done : todo).add(text(user, "partyName"));
			}
		}
		JsonObject docType = new JsonObject();
		JsonObject type = StandInServer.find("docTypes", "value", text(doc, "docTypeId"));
		docType.addProperty("docTypeName", type == null ? "" : text(type, "name"));
		JsonObject level = StandInServer.find("docLevels", "value", text(doc, "docLevel"));
		JsonObject flow = new JsonObject();
		flow.addProperty("insFlowId", id);
		flow.addProperty("inputGroupId", id);
		flow.addProperty("parentInsFlowKeyId", "");
		flow.addProperty("serialNbr", id);
		flow.addProperty("state", state(doc, call.user));
		flow.add("docType", docType);
		flow.addProperty("docLevel", text(doc, "docLevel"));
		flow.addProperty("docLevelLabel", level == null ? "" : text(level, "name"));
		flow.addProperty("sendStaffName", sender == null ? "" : text(sender, "partyName"));
		flow.addProperty("sendStaffOrgName", sender == null ? "" : orgName(sender));
		flow.add("staffListStr", pair(text(doc, "recvUserIds"), "users", "userId", "partyName"));
		flow.add("groupListStr", pair(text(doc, "recvGroupIds"), "docGroups", "groupId", "groupName"));
		flow.addProperty("doneStaffNameList", String.join(",", done));
		flow.addProperty("todoStaffNameList", String.join(",", todo));

		JsonObject me = StandInServer.find("users", "userName", call.user);
		JsonObject userInfo = new JsonObject();
		userInfo.addProperty("partyName", me == null ? "" : text(me, "partyName"));
		userInfo.addProperty("orgName", me == null ? "" : orgName(me));

		JsonArray attachments = new JsonArray();
		for (JsonObject file : StandInServer.set("files")) {
			if (text(file, "ownerId").equals(id)) {
				JsonObject owner = StandInServer.find("users", "userName", text(file, "userName"));
				JsonObject item = new JsonObject();
				item.addProperty("attachId", text(file, "id"));
				item.addProperty("fileName", text(file, "fileName"));
				item.addProperty("filePath", text(file, "filePath"));
				item.addProperty("fileType", text(file, "fileName").matches("(?i).*\\.(jpg|jpeg|png|gif|bmp)") ? "img" : "file");
				item.addProperty("staffName", owner == null ? "" : text(owner, "partyName"));
				item.addProperty("createDateStr", text(file, "createTime"));
				attachments.add(item);
			}
		}
		JsonObject hold = StandInServer.find("poorHolds", "registryId", text(doc, "registryId"));
		JsonObject project = StandInServer.find("projects", "prjLibId", text(doc, "prjLibId"));
		JsonObject data = new JsonObject();
		data.addProperty("domain", StandInServer.domain());
		data.add("relaDocBean", bean);
		data.add("flowIns", flow);
		data.add("userInfo", userInfo);
		data.add("attachmentList", attachments);
		data.addProperty("poorName", hold == null || text(doc, "registryId").isEmpty() ? "" : text(hold, "name"));
		data.addProperty("prjName", project == null || text(doc, "prjLibId").isEmpty() ? "" : text(project, "prjName"));
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer reply(Call call) {
		JsonObject doc = StandInServer.find("docFlows", "insFlowId", call.param("insFlowId"));
		if (doc == null) {
			throw new StandInServer.Failure("记录不存在");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("userName", call.user);
		reply.addProperty("replayContent", call.param("replayContent"));
		reply.addProperty("time", StandInServer.now("yyyy-MM-dd HH:mm:ss"));
		if (!doc.has("replies")) {
			doc.add("replies", new JsonArray());
		}
		doc.getAsJsonArray("replies").add(reply);
		for (String field : new String[] { "recvUserIds", "recvGroupIds" }) {
			List<String> ids = new ArrayList<String>();
			for (String value : (text(doc, field) + "," + call.param(field)).split(",")) {
				if (!value.isEmpty() && !ids.contains(value)) {
					ids.add(value);
				}
			}
			doc.addProperty(field, String.join(",", ids));
		}
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		StandInServer.Answer answer = new StandInServer.Answer(data);
		answer.desc = "回复成功";
		return answer;
	}

	private static StandInServer.Answer orgTree(Call call) {
		List<JsonObject> orgs = StandInServer.set("orgs");
		JsonArray result = new JsonArray();
		for (JsonObject org : orgs) {
			String code = text(org, "orgCode");
			boolean keep;
			if (!call.param("code").isEmpty()) {
				keep = code.startsWith(call.param("code")) && parentOf(code).equals(call.param("code"));
			} else {
				keep = false;
				JsonObject me = StandInServer.find("users", "userName", call.user);
				for (JsonElement e : me == null ? new JsonArray() : me.getAsJsonArray("orgEntityList")) {
					String mine = text(e.getAsJsonObject(), "orgCode");
					if ("2".equals(call.param("type"))) {
						keep |= !code.equals(mine) && parentOf(code).equals(parentOf(mine));
					} else if ("3".equals(call.param("type"))) {
						keep |= code.equals(parentOf(mine));
					} else {
						keep |= code.equals(mine);
					}
				}
			}
			if (keep) {
				boolean children = false;
				for (JsonObject other : orgs) {
					children |= parentOf(text(other, "orgCode")).equals(code);
				}
				JsonObject node = new JsonObject();
				node.addProperty("id", text(org, "orgId"));
				node.addProperty("text", text(org, "orgName"));
				node.addProperty("dataItem", code);
				node.addProperty("hasChildren", children);
				result.add(node);
			}
		}
		return result(result);
	}

	private static StandInServer.Answer users(Call call, String by) {
		JsonArray result = new JsonArray();
		for (JsonObject user : StandInServer.set("users")) {
			boolean keep;
			if ("orgId".equals(by)) {
				keep = false;
				for (JsonElement e : user.getAsJsonArray("orgEntityList")) {
					keep |= text(e.getAsJsonObject(), "orgId").equals(call.param("orgId"));
				}
			} else {
				keep = text(user, "partyName").contains(call.param("inputName"));
			}
			if (keep) {
				JsonObject item = new JsonObject();
				item.addProperty("userId", text(user, "userId"));
				item.addProperty("partyName", text(user, "partyName"));
				item.add("text", JsonNull.INSTANCE);
				result.add(item);
			}
		}
		return result(result);
	}

	// ---------------------------------------------------------------- helpers

	/** The state of the document for the user, "" when the user may not see it. */
	private static String state(JsonObject doc, String userName) {
		if (text(doc, "sender").equals(userName)) {
			return "1".equals(text(doc, "commitType")) ? "004" : "001";
		}
		JsonObject user = StandInServer.find("users", "userName", userName == null ? "" : userName);
		if ("1".equals(text(doc, "commitType")) || user == null || !isReader(doc, user)) {
			return "";
		}
		for (JsonElement r : replies(doc)) {
			if (text(r.getAsJsonObject(), "userName").equals(userName)) {
				return "005";
			}
		}
		return "002";
	}

	private static boolean isReader(JsonObject doc, JsonObject user) {
		String userId = text(user, "userId");
		if (Arrays.asList(text(doc, "recvUserIds").split(",")).contains(userId)) {
			return true;
		}
		for (String groupId : text(doc, "recvGroupIds").split(",")) {
			JsonObject group = StandInServer.find("docGroups", "groupId", groupId);
			if (group != null && Arrays.asList(text(group, "userIds").split(",")).contains(userId)) {
				return true;
			}
		}
		return false;
	}

	/** [ids, names] of the comma list of ids, [] when empty. */
	private static JsonArray pair(String ids, String set, String idField, String nameField) {
		JsonArray pair = new JsonArray();
		if (ids.isEmpty()) {
			return pair;
		}
		List<String> names = new ArrayList<String>();
		for (String id : ids.split(",")) {
			JsonObject record = StandInServer.find(set, idField, id);
			names.add(record == null ? id : text(record, nameField));
		}
		pair.add(ids);
		pair.add(String.join(",", names));
		return pair;
	}

	private static JsonArray replies(JsonObject doc) {
		return doc.has("replies") ? doc.getAsJsonArray("replies") : new JsonArray();
	}

	private static String orgName(JsonObject user) {
		JsonArray orgs = user.getAsJsonArray("orgEntityList");
		return orgs == null || orgs.size() == 0 ? "" : text(orgs.get(0).getAsJsonObject(), "orgName");
	}

	/** The code of the nearest org above (the longest other code it starts with), or "". */
	private static String parentOf(String code) {
		String parent = "";
		for (JsonObject org : StandInServer.set("orgs")) {
			String other = text(org, "orgCode");
			if (!other.equals(code) && code.startsWith(other) && other.length() > parent.length()) {
				parent = other;
			}
		}
		return parent;
	}

	private static StandInServer.Answer result(JsonArray result) {
		JsonObject data = new JsonObject();
		data.add("result", result);
		return new StandInServer.Answer(data);
	}

	private static String text(JsonObject record, String field) {
		return StandInServer.text(record, field);
	}

	private static int number(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
