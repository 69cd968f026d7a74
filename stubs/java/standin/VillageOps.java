/*
 * Stand-in back end for tests and the start command (not part of the app): the ops of the pairing
 * (teammemregistry) and support-unit statistics (unit) screens that a plain record table cannot
 * express. Records: "teamMembers" {memberId, name, userName, povertyUnitId}, "povertyUnits"
 * {povertyUnitId, unitName, subOrd, infoOrgCode, isTeam ("1" = a village work team)},
 * "helpPairs" {userName, registryId} (a member's paired households), "poorHolds" {registryId,
 * rgPoorHoldId, name, certNumber, registAddr, poorHoldCN, recYear}, "visits" {registryId,
 * visitTimeStr, visitTypeCN}.
 *
 *   villageDetail poorVillageId, or regionCode and recYear -> data.poorVillage ({poorVillageId: ""}
 *                 when none), data.result and data.poorHoldType ("villageResults",
 *                 "villageHoldTypes" records of the village).
 *   pairList      the session user's pairs -> data.listRs[household], data.teamMembers (the
 *                 user's member record, {} when none), data.totalSize.
 *   pairSave      bindObjId (rgPoorHoldId), memberId -> a helpPairs record for the member's user.
 *   pairDelete    bindObjIds (rgPoorHoldIds), memberId -> those pairs of the member's user removed.
 *   pairPoor      households not in selectItem (rgPoorHoldIds), "like" name/certNumber, paged.
 *   unitStat      statYear, statMonth, unitName, subOrd, infoOrgCode (prefix) -> the units (not
 *                 teams), paged, data.totalSize, data.unitvisitstat{memberCount, visitTimes,
 *                 unReach, visitStat[{unitId, unitName, memberCount, visitTimes, unReach}]}.
 *   unitMembers   unitId, statYear, statMonth, memberUserName -> data.itemList[member row].
 *   myUnit        the session user's unit -> data.unitvisitstat{unitId, unitName, memberCount,
 *                 visitTimes, unReach} and data.itemList[member row], paged.
 *   memberHolds   memberId, statDate (yyyyMM), holdName -> data.itemList[{HOLD_NAME, VISIT_TIMES,
 *                 VISIT_TIMESTR, VISIT_TYPECN, POOR_HOLDCN, POVERTY_YEAR}].
 * Counting: a member's visits in a month are the visits of the month to the member's paired
 * households; a member has not reached the standard ("unReach") when one of them has none.
 * Member row: {memberId, userName (the member's name), unitId, helpObj, visitTimes, unReach (0|1),
 * visitTimesYear, unReachYear (months of the year up to the given one not reached)}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class VillageOps {

	private VillageOps() {
	}

	static StandInServer.Answer run(String op, JsonObject route, Call call) {
		switch (op) {
		case "villageDetail":
			return villageDetail(call);
		case "pairList":
			return pairList(call);
		case "pairSave":
			return pairSave(call);
		case "pairDelete":
			return pairDelete(call);
		case "pairPoor":
			return pairPoor(call);
		case "unitStat":
			return unitStat(route, call);
		case "unitMembers":
			return unitMembers(call);
		case "myUnit":
			return myUnit(call);
		default:
			return memberHolds(call);
		}
	}

	// ---------------------------------------------------------------- villages

	private static StandInServer.Answer villageDetail(Call call) {
		JsonObject found = null;
		for (JsonObject village : StandInServer.set("poorVillages")) {
			if (call.param("poorVillageId").isEmpty()
					? StandInServer.text(village, "regionCode").equals(call.param("regionCode"))
							&& StandInServer.text(village, "recYear").equals(call.param("recYear"))
					: StandInServer.text(village, "poorVillageId").equals(call.param("poorVillageId"))) {
				found = village;
			}
		}
		JsonObject data = new JsonObject();
		if (found == null) {
			found = new JsonObject();
			found.addProperty("poorVillageId", "");
		}
		String id = StandInServer.text(found, "poorVillageId");
		JsonObject result = StandInServer.find("villageResults", "poorVillageId", id);
		JsonObject holdType = StandInServer.find("villageHoldTypes", "poorVillageId", id);
		data.add("poorVillage", found.deepCopy());
		data.add("result", result == null ? new JsonObject() : result.deepCopy());
		data.add("poorHoldType", holdType == null ? new JsonObject() : holdType.deepCopy());
		data.addProperty("domain", StandInServer.domain());
		return new StandInServer.Answer(data);
	}

	// ---------------------------------------------------------------- pairs

	private static StandInServer.Answer pairList(Call call) {
		JsonArray rows = new JsonArray();
		for (JsonObject hold : holdsOf(call.user)) {
			rows.add(hold.deepCopy());
		}
		JsonObject member = StandInServer.find("teamMembers", "userName", call.user);
		JsonObject data = new JsonObject();
		data.add("listRs", rows);
		data.add("teamMembers", member == null ? new JsonObject() : member.deepCopy());
		data.addProperty("totalSize", rows.size());
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer pairSave(Call call) {
		JsonObject hold = StandInServer.find("poorHolds", "rgPoorHoldId", call.param("bindObjId"));
		String user = memberUser(call);
		if (hold == null) {
			throw new StandInServer.Failure("贫困户不存在");
		}
		JsonObject pair = new JsonObject();
		pair.addProperty("userName", user);
		pair.addProperty("registryId", StandInServer.text(hold, "registryId"));
		StandInServer.set("helpPairs").add(pair);
		return result("0", "结对成功");
	}

	private static StandInServer.Answer pairDelete(Call call) {
		String user = memberUser(call);
		List<String> registryIds = new ArrayList<String>();
		for (String id : call.param("bindObjIds").split(",")) {
			JsonObject hold = StandInServer.find("poorHolds", "rgPoorHoldId", id);
			if (hold != null) {
				registryIds.add(StandInServer.text(hold, "registryId"));
			}
		}
		List<JsonObject> pairs = StandInServer.set("helpPairs");
		int before = pairs.size();
		pairs.removeIf(p -> StandInServer.text(p, "userName").equals(user)
				&& registryIds.contains(StandInServer.text(p, "registryId")));
		return pairs.size() < before ? result("0", "解除成功") : result("1", "记录不存在");
	}

	private static StandInServer.Answer pairPoor(Call call) {
		List<String> selected = Arrays.asList(call.param("selectItem").split(","));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject hold : StandInServer.set("poorHolds")) {
			if (!selected.contains(StandInServer.text(hold, "rgPoorHoldId"))
					&& StandInServer.text(hold, "name").contains(call.param("name"))
					&& StandInServer.text(hold, "certNumber").contains(call.param("certNumber"))) {
				found.add(hold);
			}
		}
		return page(found, call);
	}

	/** The userName of the memberId sent, else the session's. */
	private static String memberUser(Call call) {
		JsonObject member = StandInServer.find("teamMembers", "memberId", call.param("memberId"));
		String user = member == null ? "" : StandInServer.text(member, "userName");
		return user.isEmpty() ? call.user : user;
	}

	private static List<JsonObject> holdsOf(String userName) {
		List<JsonObject> holds = new ArrayList<JsonObject>();
		if (userName == null || userName.isEmpty()) {
			return holds;
		}
		for (JsonObject pair : StandInServer.set("helpPairs")) {
			if (StandInServer.text(pair, "userName").equals(userName)) {
				JsonObject hold = StandInServer.find("poorHolds", "registryId", StandInServer.text(pair, "registryId"));
				if (hold != null) {
					holds.add(hold);
				}
			}
		}
		return holds;
	}

	// ---------------------------------------------------------------- statistics

	private static StandInServer.Answer unitStat(JsonObject route, Call call) {
		List<JsonObject> units = new ArrayList<JsonObject>();
		for (JsonObject unit : StandInServer.set("povertyUnits")) {
			if (StandInServer.text(unit, "isTeam").isEmpty()
					&& StandInServer.text(unit, "infoOrgCode").startsWith(call.param("infoOrgCode"))
					&& StandInServer.text(unit, "unitName").contains(call.param("unitName"))
					&& (call.param("subOrd").isEmpty() || StandInServer.text(unit, "subOrd").equals(call.param("subOrd")))) {
				units.add(unit);
			}
		}
		int members = 0, visits = 0, unReach = 0;
		JsonArray rows = new JsonArray();
		for (JsonObject unit : units) {
			JsonObject sum = unitSum(StandInServer.text(unit, "povertyUnitId"), call.param("statYear"), call.param("statMonth"));
			members += sum.get("memberCount").getAsInt();
			visits += sum.get("visitTimes").getAsInt();
			unReach += sum.get("unReach").getAsInt();
			sum.addProperty("unitName", StandInServer.text(unit, "unitName"));
			rows.add(sum);
		}
		int pageNum = number(call.param("pageNum"), 1);
		int pageSize = number(call.param("pageSize"), rows.size());
		JsonArray paged = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i >= 0 && i < rows.size() && i < pageNum * pageSize; i++) {
			paged.add(rows.get(i));
		}
		JsonObject stat = new JsonObject();
		stat.addProperty("memberCount", String.valueOf(members));
		stat.addProperty("visitTimes", String.valueOf(visits));
		stat.addProperty("unReach", String.valueOf(unReach));
		stat.add("visitStat", paged);
		JsonObject data = new JsonObject();
		data.addProperty("totalSize", units.size());
		data.add("unitvisitstat", stat);
		data.add("subOrd", StandInServer.array(StandInServer.set(StandInServer.opt(route, "subOrd", "subOrds"))));
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer unitMembers(Call call) {
		List<JsonObject> rows = memberRows(call.param("unitId"), call);
		JsonObject data = new JsonObject();
		data.add("itemList", StandInServer.array(rows));
		data.addProperty("totalSize", rows.size());
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer myUnit(Call call) {
		JsonObject member = StandInServer.find("teamMembers", "userName", call.user);
		String unitId = member == null ? "" : StandInServer.text(member, "povertyUnitId");
		JsonObject unit = StandInServer.find("povertyUnits", "povertyUnitId", unitId);
		JsonObject stat;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (unit == null) {
			stat = new JsonObject();
			stat.addProperty("unitId", "");
		} else {
			stat = unitSum(unitId, call.param("statYear"), call.param("statMonth"));
			stat.addProperty("unitName", StandInServer.text(unit, "unitName"));
			rows = memberRows(unitId, call);
		}
		StandInServer.Answer answer = page(rows, call);
		((JsonObject) answer.data).add("unitvisitstat", stat);
		return answer;
	}

	private static StandInServer.Answer memberHolds(Call call) {
		JsonObject member = StandInServer.find("teamMembers", "memberId", call.param("memberId"));
		String statDate = call.param("statDate");
		String prefix = statDate.length() == 6 ? statDate.substring(0, 4) + "-" + statDate.substring(4) : statDate;
		JsonArray rows = new JsonArray();
		for (JsonObject hold : holdsOf(member == null ? "" : StandInServer.text(member, "userName"))) {
			if (!StandInServer.text(hold, "name").contains(call.param("holdName"))) {
				continue;
			}
			int times = 0;
			String latest = "", type = "";
			for (JsonObject visit : visitsOf(hold)) {
				String time = StandInServer.text(visit, "visitTimeStr");
				if (time.startsWith(prefix)) {
					times++;
					if (time.compareTo(latest) > 0) {
						latest = time;
						type = StandInServer.text(visit, "visitTypeCN");
					}
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("HOLD_NAME", StandInServer.text(hold, "name"));
			row.addProperty("VISIT_TIMES", times);
			row.addProperty("VISIT_TIMESTR", latest);
			row.addProperty("VISIT_TYPECN", type);
			row.addProperty("POOR_HOLDCN", StandInServer.text(hold, "poorHoldCN"));
			row.addProperty("POVERTY_YEAR", StandInServer.text(hold, "recYear"));
			rows.add(row);
		}
		JsonObject data = new JsonObject();
		data.add("itemList", rows);
		data.addProperty("totalSize", rows.size());
		return new StandInServer.Answer(data);
	}

	/** {unitId, memberCount, visitTimes, unReach} of one unit in a month. */
	private static JsonObject unitSum(String unitId, String year, String month) {
		int members = 0, visits = 0, unReach = 0;
		for (JsonObject member : membersOf(unitId)) {
			members++;
			int[] counts = monthCounts(member, year, month);
			visits += counts[0];
			unReach += counts[1];
		}
		JsonObject sum = new JsonObject();
		sum.addProperty("unitId", unitId);
		sum.addProperty("memberCount", members);
		sum.addProperty("visitTimes", visits);
		sum.addProperty("unReach", unReach);
		return sum;
	}

	private static List<JsonObject> memberRows(String unitId, Call call) {
		String year = call.param("statYear");
		String month = call.param("statMonth");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject member : membersOf(unitId)) {
			if (!StandInServer.text(member, "name").contains(call.param("memberUserName"))) {
				continue;
			}
			int[] counts = monthCounts(member, year, month);
			int yearVisits = 0, yearUnReach = 0;
			for (int m = 1; m <= number(month, 12); m++) {
				int[] c = monthCounts(member, year, String.valueOf(m));
				yearVisits += c[0];
				yearUnReach += c[1];
			}
			JsonObject row = new JsonObject();
			row.addProperty("memberId", StandInServer.text(member, "memberId"));
			row.addProperty("userName", StandInServer.text(member, "name"));
			row.addProperty("unitId", unitId);
			row.addProperty("helpObj", String.valueOf(holdsOf(StandInServer.text(member, "userName")).size()));
			row.addProperty("visitTimes", String.valueOf(counts[0]));
			row.addProperty("unReach", String.valueOf(counts[1]));
			row.addProperty("visitTimesYear", String.valueOf(yearVisits));
			row.addProperty("unReachYear", String.valueOf(yearUnReach));
			rows.add(row);
		}
		return rows;
	}

	/** {visits in the month, 1 when a paired household had none else 0}. */
	private static int[] monthCounts(JsonObject member, String year, String month) {
		String prefix = year + "-" + (month.length() == 1 ? "0" + month : month);
		int visits = 0, unReach = 0;
		for (JsonObject hold : holdsOf(StandInServer.text(member, "userName"))) {
			int times = 0;
			for (JsonObject visit : visitsOf(hold)) {
				if (StandInServer.text(visit, "visitTimeStr").startsWith(prefix)) {
					times++;
				}
			}
			visits += times;
			if (times == 0) {
				unReach = 1;
			}
		}
		return new int[] { visits, unReach };
	}

	private static List<JsonObject> membersOf(String unitId) {
		List<JsonObject> members = new ArrayList<JsonObject>();
		for (JsonObject member : StandInServer.set("teamMembers")) {
			if (StandInServer.text(member, "povertyUnitId").equals(unitId)) {
				members.add(member);
			}
		}
		return members;
	}

	private static List<JsonObject> visitsOf(JsonObject hold) {
		List<JsonObject> visits = new ArrayList<JsonObject>();
		for (JsonObject visit : StandInServer.set("visits")) {
			if (StandInServer.text(visit, "registryId").equals(StandInServer.text(hold, "registryId"))) {
				visits.add(visit);
			}
		}
		return visits;
	}

	// ---------------------------------------------------------------- helpers

	private static StandInServer.Answer page(List<JsonObject> found, Call call) {
		int pageNum = number(call.param("pageNum"), 1);
		int pageSize = number(call.param("pageSize"), found.size());
		int from = Math.min(found.size(), Math.max(0, (pageNum - 1) * pageSize));
		int to = Math.min(found.size(), from + pageSize);
		JsonObject data = new JsonObject();
		data.add("itemList", StandInServer.array(found.subList(from, to)));
		data.addProperty("totalSize", found.size());
		data.addProperty("pageNum", pageNum);
		data.addProperty("pageSize", pageSize);
		data.addProperty("domain", StandInServer.domain());
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer result(String code, String desc) {
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", code);
		StandInServer.Answer answer = new StandInServer.Answer(data);
		answer.desc = desc;
		return answer;
	}

	private static int number(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
