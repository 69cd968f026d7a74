/*
 * Stand-in back end for tests and the start command (not part of the app): the ops of the work
 * plans/ledgers and the attendance check-ins that a plain record table cannot express. Every
 * check record belongs to the session's user (field userName); "today" is the stand-in's date.
 *
 *   workSave         the generic save (same options), then: "fillTime" = the sent fillTimeStr
 *                    (yyyy-MM-dd) as epoch ms, "fillUser" = the session user's userId, the files
 *                    whose ids came under delAttachmentId lose their owner, and "isAttachment" is
 *                    "1" when files (set "files", field "ownerId") still belong to the record.
 *   inspectionIndex  data.inspectionOM = the user's latest record of today {birId, startTime,
 *                    endTime} ("yyyy-MM-dd HH:mm", null when not yet), or null.
 *   inspectionSave   option 0 signs in (a new record); option 1 signs out the record birId. A
 *                    sign-out sooner than "minMinutes" (default 60) after the sign-in answers
 *                    resultCode "1" with a desc asking 是否确定签退, unless exitForced is sent.
 *   checkInit        data.checkRecord = the user's latest record of today ({} when none), with
 *                    checkType 1 (sign-in due) or 2 (sign-out due).
 *   checkSave        checkStatus 1 signs in (in* fields), 2 signs out checkId (out* fields), with
 *                    the same early sign-out question; answers data.resultCode and checkRecord.
 *   ylInit           data.checkRecord = the user's record of today (checkType 2) or {checkType 1}.
 *   ylSave           a new record {picUrl, longitude, latitude, checkAddress, checkTimeStr};
 *                    answers data.checkRecord.
 *   ylList           the user's records whose checkTimeStr falls in year and month ("MM").
 *   dutyList         the user's records of today as data.itemList.
 *   dutySave         a new record {picUrl, dutyType, dutyTimeStr, dutyUserName, longitude,
 *                    latitude}; answers data.itemList like dutyList.
 * All answer data.domain too. "set" names the record set of each route.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer.Answer;
import standin.StandInServer.Failure;

/**
 * Dispatches each handled op to a handler that reads and changes the records held in
 * StandInServer's named sets in place, so a later call sees earlier saves, and answers built from
 * those records; check records go out as deep copies, so changing an answer leaves the stored
 * record alone. Callers should check handles first, because run sends any op it does not name, not
 * only dutySave, to dutySave. Sign-out handlers read back the sign-in time string that the sign-in
 * stored, and early parses it with the same pattern to measure the minutes between.
 */
final class WorkOps {

	private static final List<String> OPS = Arrays.asList("workSave", "inspectionIndex", "inspectionSave",
			"checkInit", "checkSave", "ylInit", "ylSave", "ylList", "dutyList", "dutySave");

	private WorkOps() {
	}

	static boolean handles(String op) {
		return OPS.contains(op);
	}

	static Answer run(String op, JsonObject route, Call call) {
		String set = StandInServer.opt(route, "set", "");
		switch (op) {
		case "workSave":
			return workSave(route, call);
		case "inspectionIndex":
			return inspectionIndex(set, call);
		case "inspectionSave":
			return inspectionSave(set, route, call);
		case "checkInit":
			return checkAnswer(latestToday(set, call, "checkInTimeStr"), "0", "");
		case "checkSave":
			return checkSave(set, route, call);
		case "ylInit":
			return ylInit(set, call);
		case "ylSave":
			return ylSave(set, call);
		case "ylList":
			return ylList(set, call);
		case "dutyList":
			return dutyList(set, call);
		default:
			return dutySave(set, call);
		}
	}

	// ---------------------------------------------------------------- work plans and ledgers

	private static Answer workSave(JsonObject route, Call call) {
		JsonObject generic = route.deepCopy();
		generic.addProperty("op", "save");
		Answer answer = StandInServer.run(generic, call);
		String field = StandInServer.opt(route, "field", StandInServer.opt(route, "id", "id"));
		String id = StandInServer.text(answer.data.getAsJsonObject(), field);
		JsonObject record = StandInServer.find(StandInServer.opt(route, "set", ""), field, id);
		try {
			record.addProperty("fillTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd")
					.parse(StandInServer.text(record, "fillTimeStr")).getTime()));
		} catch (ParseException e) {
			throw new Failure("时间格式不对");
		}
		JsonObject user = StandInServer.find("users", "userName", call.user);
		record.addProperty("fillUser", user == null ? "" : StandInServer.text(user, "userId"));
		boolean attached = false;
		for (JsonObject file : StandInServer.set("files")) {
			if (call.values("delAttachmentId").contains(StandInServer.text(file, "id"))) {
				file.remove("ownerId");
			}
			attached |= id.equals(StandInServer.text(file, "ownerId"));
		}
		record.addProperty("isAttachment", attached ? "1" : "0");
		return answer;
	}

	// ---------------------------------------------------------------- 考勤打卡 (morning/afternoon)

	private static Answer inspectionIndex(String set, Call call) {
		JsonObject record = latestToday(set, call, "startTime");
		JsonObject data = data();
		if (record == null) {
			data.add("inspectionOM", JsonNull.INSTANCE);
		} else {
			JsonObject om = new JsonObject();
			for (String key : new String[] { "birId", "startTime", "endTime" }) {
				JsonElement value = record.get(key);
				om.add(key, value == null ? JsonNull.INSTANCE : value);
			}
			data.add("inspectionOM", om);
		}
		return new Answer(data);
	}

	private static Answer inspectionSave(String set, JsonObject route, Call call) {
		String now = StandInServer.now("yyyy-MM-dd HH:mm");
		JsonObject record;
		if ("0".equals(call.param("option"))) {
			record = new JsonObject();
			record.addProperty("birId", StandInServer.newId());
			record.addProperty("userName", call.user);
			record.addProperty("startTime", now);
			record.add("endTime", JsonNull.INSTANCE);
			StandInServer.set(set).add(record);
			return result("0", "签到成功");
		}
		record = StandInServer.find(set, "birId", call.param("birId"));
		if (record == null || !call.user.equals(StandInServer.text(record, "userName"))) {
			return result("1", "没有签到记录");
		}
		String early = early(route, StandInServer.text(record, "startTime"), "yyyy-MM-dd HH:mm", call);
		if (early != null) {
			return result("1", early);
		}
		record.addProperty("endTime", now);
		return result("0", "签退成功");
	}

	// ---------------------------------------------------------------- 考勤打卡(新)

	private static Answer checkSave(String set, JsonObject route, Call call) {
		String ms = StandInServer.now("ms");
		String now = StandInServer.now("yyyy-MM-dd HH:mm:ss");
		JsonObject record;
		if ("1".equals(call.param("checkStatus"))) {
			record = new JsonObject();
			record.addProperty("checkId", StandInServer.newId());
			record.addProperty("userName", call.user);
			record.addProperty("checkType", "2");
			record.addProperty("checkInTime", ms);
			record.addProperty("checkInTimeStr", now);
			record.addProperty("checkOutTime", "");
			record.addProperty("checkOutTimeStr", "");
			record.addProperty("checkDurationCn", "未签退");
			for (String key : new String[] { "inLongitude", "inLatitude", "inAddress" }) {
				record.addProperty(key, call.param(key));
			}
			StandInServer.set(set).add(record);
			return checkAnswer(record, "0", "签到成功");
		}
		record = StandInServer.find(set, "checkId", call.param("checkId"));
		if (record == null || !call.user.equals(StandInServer.text(record, "userName"))) {
			return checkAnswer(null, "1", "没有签到记录");
		}
		String early = early(route, StandInServer.text(record, "checkInTimeStr"), "yyyy-MM-dd HH:mm:ss", call);
		if (early != null) {
			return checkAnswer(record, "1", early);
		}
		long minutes = (Long.parseLong(ms) - Long.parseLong(StandInServer.text(record, "checkInTime"))) / 60000;
		record.addProperty("checkType", "1");
		record.addProperty("checkOutTime", ms);
		record.addProperty("checkOutTimeStr", now);
		record.addProperty("checkDurationCn", minutes / 60 + "小时" + minutes % 60 + "分钟");
		for (String key : new String[] { "outLongitude", "outLatitude", "outAddress" }) {
			record.addProperty(key, call.param(key));
		}
		return checkAnswer(record, "0", "签退成功");
	}

	private static Answer checkAnswer(JsonObject record, String resultCode, String desc) {
		JsonObject data = data();
		data.addProperty("resultCode", resultCode);
		data.add("checkRecord", record == null ? new JsonObject() : record.deepCopy());
		Answer answer = new Answer(data);
		answer.desc = desc;
		return answer;
	}

	// ---------------------------------------------------------------- 玉林打卡

	private static Answer ylInit(String set, Call call) {
		JsonObject record = latestToday(set, call, "checkTimeStr");
		if (record == null) {
			record = new JsonObject();
			record.addProperty("checkType", "1");
		}
		JsonObject data = data();
		data.add("checkRecord", record.deepCopy());
		return new Answer(data);
	}

	private static Answer ylSave(String set, Call call) {
		JsonObject record = new JsonObject();
		record.addProperty("checkId", StandInServer.newId());
		record.addProperty("userName", call.user);
		record.addProperty("checkType", "2");
		record.addProperty("checkTimeStr", StandInServer.now("yyyy-MM-dd HH:mm:ss"));
		for (String key : new String[] { "picUrl", "longitude", "latitude", "checkAddress" }) {
			record.addProperty(key, call.param(key));
		}
		StandInServer.set(set).add(record);
		JsonObject data = data();
		data.add("checkRecord", record.deepCopy());
		Answer answer = new Answer(data);
		answer.desc = "签到成功";
		return answer;
	}

	private static Answer ylList(String set, Call call) {
		return items(mine(set, call, "checkTimeStr", call.param("year") + "-" + call.param("month") + "-"));
	}

	// ---------------------------------------------------------------- 考勤报岗

	private static Answer dutyList(String set, Call call) {
		return items(mine(set, call, "dutyTimeStr", StandInServer.now("yyyy-MM-dd")));
	}

	private static Answer dutySave(String set, Call call) {
		JsonObject record = new JsonObject();
		record.addProperty("dutyId", StandInServer.newId());
		record.addProperty("userName", call.user);
		for (String key : new String[] { "picUrl", "dutyType", "dutyTimeStr", "dutyUserName", "longitude",
				"latitude" }) {
			record.addProperty(key, call.param(key));
		}
		StandInServer.set(set).add(record);
		Answer answer = dutyList(set, call);
		answer.desc = "报岗成功";
		return answer;
	}

	// ---------------------------------------------------------------- helpers

	/** The session user's records whose time field starts with the prefix, oldest first. */
	private static List<JsonObject> mine(String set, Call call, String timeField, String prefix) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject record : StandInServer.set(set)) {
			if (call.user.equals(StandInServer.text(record, "userName"))
					&& StandInServer.text(record, timeField).startsWith(prefix)) {
				found.add(record);
			}
		}
		found.sort((a, b) -> StandInServer.text(a, timeField).compareTo(StandInServer.text(b, timeField)));
		return found;
	}

	private static JsonObject latestToday(String set, Call call, String timeField) {
		List<JsonObject> today = mine(set, call, timeField, StandInServer.now("yyyy-MM-dd"));
		return today.isEmpty() ? null : today.get(today.size() - 1);
	}

	/** The question for a sign-out sooner than minMinutes after the sign-in, or null. */
	private static String early(JsonObject route, String inTime, String pattern, Call call) {
		if (!call.param("exitForced").isEmpty()) {
			return null;
		}
		int min = Integer.parseInt(StandInServer.opt(route, "minMinutes", "60"));
		try {
			long since = System.currentTimeMillis() - new SimpleDateFormat(pattern).parse(inTime).getTime();
			return since < min * 60000L ? "签到未满" + min + "分钟，是否确定签退？" : null;
		} catch (ParseException e) {
			return null;
		}
	}

	private static Answer result(String resultCode, String desc) {
		JsonObject data = data();
		data.addProperty("resultCode", resultCode);
		Answer answer = new Answer(data);
		answer.desc = desc;
		return answer;
	}

	private static Answer items(List<JsonObject> records) {
		JsonObject data = data();
		data.add("itemList", StandInServer.array(records));
		data.addProperty("totalSize", records.size());
		return new Answer(data);
	}

	private static JsonObject data() {
		JsonObject data = new JsonObject();
		data.addProperty("domain", StandInServer.domain());
		return data;
	}
}
