/*
 * Stand-in back end for tests and the start command (not part of the app): the leader board's
 * report, whose figures are counted from the stored records.
 *
 *   leaderReport  infoOrgCode, poorHold (脱贫 status 001-004; a household without the route's
 *                 "statusField" counts as "001" 未脱贫; empty means all). Households of "set"
 *                 (default poorHolds, one per registryId) whose reOrgCode starts with infoOrgCode
 *                 are counted by poorHoldType 1/2/3 into data.poorHoldType.KEY_B2A_S/B2B_S/B2C_S
 *                 and data.leftData B1/C1/D1 (households) and B2/C2/D2 (their "members" records,
 *                 default poorMembers, one per certNumber); E1 and F1 are "HIDE".
 *                 data.centerData: POOR_VILLAGE_NUM ("villages", default poorVillages, by
 *                 regionCode), ALL_POOR_HOUSE, ALL_POOR_POPU, HELP_POOR_UNIT ("units", default
 *                 povertyUnits, by infoOrgCode), HELP_POOR_WORKER (teamMembers of those units),
 *                 HELP_POOR_DUTYMAN (distinct userName of the helpPairs of those households).
 *                 data.poorReasons [{name: poorReasonCN, value: households}]; data.rank = the
 *                 record of "ranks" (default leaderRanks) whose infoOrgCode equals the param, or {}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Answer;

final class FrameOps {

	private FrameOps() {
	}

	static Answer run(String op, JsonObject route, Call call) {
		String org = call.param("infoOrgCode");
		String status = call.param("poorHold");
		String statusField = StandInServer.opt(route, "statusField", "poorStatus");
		Map<String, JsonObject> holds = new LinkedHashMap<String, JsonObject>();
		for (JsonObject hold : StandInServer.set(StandInServer.opt(route, "set", "poorHolds"))) {
			String holdStatus = StandInServer.text(hold, statusField);
			if (StandInServer.text(hold, "reOrgCode").startsWith(org)
					&& (status.isEmpty() || status.equals(holdStatus.isEmpty() ? "001" : holdStatus))
					&& !holds.containsKey(StandInServer.text(hold, "registryId"))) {
				holds.put(StandInServer.text(hold, "registryId"), hold);
			}
		}
		int[] houses = new int[4];
		int[] people = new int[4];
		Map<String, Integer> reasons = new LinkedHashMap<String, Integer>();
		Set<String> seen = new HashSet<String>();
		Set<String> dutymen = new HashSet<String>();
		for (JsonObject hold : holds.values()) {
			int type = typeIndex(StandInServer.text(hold, "poorHoldType"));
			houses[type]++;
			for (JsonObject member : StandInServer.set(StandInServer.opt(route, "members", "poorMembers"))) {
				if (StandInServer.text(member, "registryId").equals(StandInServer.text(hold, "registryId"))
						&& seen.add(StandInServer.text(member, "certNumber"))) {
					people[type]++;
				}
			}
			String reason = StandInServer.text(hold, "poorReasonCN");
			reasons.put(reason, reasons.containsKey(reason) ? reasons.get(reason) + 1 : 1);
			for (JsonObject pair : StandInServer.set("helpPairs")) {
				if (StandInServer.text(pair, "registryId").equals(StandInServer.text(hold, "registryId"))) {
					dutymen.add(StandInServer.text(pair, "userName"));
				}
			}
		}
		JsonObject types = new JsonObject();
		types.addProperty("KEY_B2A_S", String.valueOf(houses[1]));
		types.addProperty("KEY_B2B_S", String.valueOf(houses[2]));
		types.addProperty("KEY_B2C_S", String.valueOf(houses[3]));
		JsonObject left = new JsonObject();
		left.addProperty("B1", String.valueOf(houses[1]));
		left.addProperty("B2", String.valueOf(people[1]));
		left.addProperty("C1", String.valueOf(houses[2]));
		left.addProperty("C2", String.valueOf(people[2]));
		left.addProperty("D1", String.valueOf(houses[3]));
		left.addProperty("D2", String.valueOf(people[3]));
		left.addProperty("E1", "HIDE");
		left.addProperty("F1", "HIDE");
		Set<String> units = new HashSet<String>();
		for (JsonObject unit : StandInServer.set(StandInServer.opt(route, "units", "povertyUnits"))) {
			if (StandInServer.text(unit, "infoOrgCode").startsWith(org)) {
				units.add(StandInServer.text(unit, "povertyUnitId"));
			}
		}
		Set<String> workers = new HashSet<String>();
		for (JsonObject member : StandInServer.set("teamMembers")) {
			if (units.contains(StandInServer.text(member, "povertyUnitId"))) {
				workers.add(StandInServer.text(member, "memberId"));
			}
		}
		Set<String> villages = new HashSet<String>();
		for (JsonObject village : StandInServer.set(StandInServer.opt(route, "villages", "poorVillages"))) {
			if (StandInServer.text(village, "regionCode").startsWith(org)) {
				villages.add(StandInServer.text(village, "poorVillageId"));
			}
		}
		JsonObject center = new JsonObject();
		center.addProperty("POOR_VILLAGE_NUM", String.valueOf(villages.size()));
		center.addProperty("ALL_POOR_HOUSE", String.valueOf(holds.size()));
		center.addProperty("ALL_POOR_POPU", String.valueOf(seen.size()));
		center.addProperty("HELP_POOR_UNIT", String.valueOf(units.size()));
		center.addProperty("HELP_POOR_WORKER", String.valueOf(workers.size()));
		center.addProperty("HELP_POOR_DUTYMAN", String.valueOf(dutymen.size()));
		JsonArray reasonList = new JsonArray();
		for (Map.Entry<String, Integer> e : reasons.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("name", e.getKey());
			item.addProperty("value", String.valueOf(e.getValue()));
			reasonList.add(item);
		}
		JsonObject rank = StandInServer.find(StandInServer.opt(route, "ranks", "leaderRanks"), "infoOrgCode", org);
		JsonObject data = new JsonObject();
		data.add("poorHoldType", types);
		data.add("leftData", left);
		data.add("centerData", center);
		data.add("poorReasons", reasonList);
		data.add("rank", rank == null ? new JsonObject() : rank.deepCopy());
		return new Answer(data);
	}

	/** poorHoldType 1 一般, 2 低保, 3 五保; anything else counts as 一般. */
	private static int typeIndex(String type) {
		return "2".equals(type) ? 2 : "3".equals(type) ? 3 : 1;
	}

	static boolean handles(String op) {
		return op.startsWith("leader");
	}
}
