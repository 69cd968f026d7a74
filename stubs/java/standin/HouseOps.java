/*
 * Stand-in back end for tests and the start command (not part of the app): the ops of the
 * danger-house and report screens that a plain record table cannot express.
 *
 *   house.exists  data.result = true when a record of "set" has the sent personIdCard and recYear
 *                 and is not the record dbhId (the one being edited).
 *   house.chart   data.poorHousehold and data.poorReason, each {time (today), dataList[{name,
 *                 value}]}: the households of "set" (default poorHolds) counted by poorHoldCN and
 *                 by poorReasonCN, in the order the values first occur.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class HouseOps {

	private HouseOps() {
	}

	static StandInServer.Answer run(String op, JsonObject route, Call call) {
		String set = StandInServer.opt(route, "set", "poorHolds");
		JsonObject data = new JsonObject();
		if ("exists".equals(op)) {
			boolean found = false;
			for (JsonObject record : StandInServer.set(set)) {
				found |= StandInServer.text(record, "personIdCard").equals(call.param("personIdCard"))
						&& StandInServer.text(record, "recYear").equals(call.param("recYear"))
						&& !StandInServer.text(record, "dbhId").equals(call.param("dbhId"));
			}
			data.addProperty("result", found);
		} else {
			data.add("poorHousehold", count(set, "poorHoldCN"));
			data.add("poorReason", count(set, "poorReasonCN"));
		}
		return new StandInServer.Answer(data);
	}

	private static JsonObject count(String set, String field) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JsonObject record : StandInServer.set(set)) {
			String name = StandInServer.text(record, field);
			if (!name.isEmpty()) {
				counts.put(name, counts.getOrDefault(name, 0) + 1);
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("name", e.getKey());
			item.addProperty("value", String.valueOf(e.getValue()));
			list.add(item);
		}
		JsonObject chart = new JsonObject();
		chart.addProperty("time", StandInServer.now("yyyy-MM-dd"));
		chart.add("dataList", list);
		return chart;
	}
}
