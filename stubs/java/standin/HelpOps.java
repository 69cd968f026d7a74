/*
 * Stand-in back end (not part of the app): the ops of the help area (module help) that the generic
 * ones of StandInServer cannot express. Routes name them in routes/help.json; options default to
 * the sets of seed/start.json and seed/help.json.
 *
 *   helpList    households of "set" (poorHolds) for the help-target list: param binding "4" (我的帮扶)
 *               keeps those the session's user is paired with ("pairs", helpPairs {userName,
 *               registryId}), "3" (单位帮扶) those whose reOrgCode starts with the userOrgCode sent;
 *               recYear filters on the record's recYear; paged as the list op.
 *   helpGps     stores the point x (longitude), y (latitude) sent as resMarker {x, y} of the
 *               household (registryId) and marks it isLocated "1". Answers data.resultCode "0".
 *   helpNearby  the households whose location (their resMarker, else their record {registryId,
 *               x, y} of "markers", default poorMarkers) lies within param distance (metres) of
 *               the point y (latitude), x (longitude) sent, with the upper-case keys the map
 *               screen reads:
 *               data.itemList[{ID, NAME, MOBILE_PHONE, RESIDENCE_ADDR, CERT_NUMBER, PIC_URL,
 *               POOR_HOLD_TYPE, POOR_HOLD_TYPE_NAME, X, Y}] and data.domain.
 *   helpCheck   sign-in/out at a household ("set" checkRecords): with checkStatus "1" a new
 *               open record {checkId, holdId, holdName, userName, longitude, latitude,
 *               checkAddress, checkInTime}, with "2" the record checkId is closed (checkOutTime);
 *               with neither only the state is read. Answers data.resultCode "0" and
 *               data.checkRecord{checkType, checkId, holdId, holdName} for the holdId sent:
 *               "2" when the user's open record is at that household, "3" when it is at
 *               another one, else "1".
 *   helpMeasureCheck  data.resultCode "1" when another measure of "set" (jzfpMeasures) of the
 *               same rgPoorHoldId has the measureName sent, else "0".
 *   helpMeasureSave  the save op, with the landedDateStr sent as yyyy-MM-dd stored as yyyy/MM/dd,
 *               the form the measure list hands to the edit screen.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class HelpOps {

	private HelpOps() {
	}

	static StandInServer.Answer run(String op, JsonObject route, Call call) {
		switch (op) {
		case "helpList":
			return helpList(route, call);
		case "helpGps":
			return gps(route, call);
		case "helpNearby":
			return nearby(route, call);
		case "helpCheck":
			return check(route, call);
		case "helpMeasureCheck":
			return measureCheck(route, call);
		case "helpMeasureSave":
			return measureSave(route, call);
		default:
			throw new StandInServer.Failure("stand-in route has an unknown op: " + op);
		}
	}

	private static StandInServer.Answer helpList(JsonObject route, Call call) {
		List<String> mine = new ArrayList<String>();
		for (JsonObject pair : StandInServer.set(StandInServer.opt(route, "pairs", "helpPairs"))) {
			if (StandInServer.text(pair, "userName").equals(call.user)) {
				mine.add(StandInServer.text(pair, "registryId"));
			}
		}
		String binding = call.param("binding");
		String year = call.param("recYear");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject hold : StandInServer.set(StandInServer.opt(route, "set", "poorHolds"))) {
			boolean keep = year.isEmpty() || StandInServer.text(hold, "recYear").equals(year);
			if ("4".equals(binding)) {
				keep &= mine.contains(StandInServer.text(hold, "registryId"));
			} else if ("3".equals(binding)) {
				keep &= StandInServer.text(hold, "reOrgCode").startsWith(call.param("userOrgCode"));
			}
			if (keep) {
				found.add(hold);
			}
		}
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

	private static StandInServer.Answer gps(JsonObject route, Call call) {
		String id = call.param("registryId");
		JsonObject hold = StandInServer.find(StandInServer.opt(route, "set", "poorHolds"), "registryId", id);
		if (hold == null) {
			throw new StandInServer.Failure("记录不存在");
		}
		JsonObject marker = new JsonObject();
		marker.addProperty("x", call.param("x"));
		marker.addProperty("y", call.param("y"));
		hold.add("resMarker", marker);
		hold.addProperty("isLocated", "1");
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer nearby(JsonObject route, Call call) {
		double lat = decimal(call.param("y"));
		double lon = decimal(call.param("x"));
		double distance = decimal(call.param("distance"));
		String markers = StandInServer.opt(route, "markers", "poorMarkers");
		JsonArray items = new JsonArray();
		for (JsonObject hold : StandInServer.set(StandInServer.opt(route, "set", "poorHolds"))) {
			JsonObject marker = hold.has("resMarker") && hold.get("resMarker").isJsonObject()
					? hold.getAsJsonObject("resMarker")
					: StandInServer.find(markers, "registryId", StandInServer.text(hold, "registryId"));
			if (marker == null) {
				continue;
			}
			double y = decimal(StandInServer.text(marker, "y"));
			double x = decimal(StandInServer.text(marker, "x"));
			if (metres(lat, lon, y, x) > distance) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("ID", StandInServer.text(hold, "registryId"));
			item.addProperty("NAME", StandInServer.text(hold, "name"));
			item.addProperty("MOBILE_PHONE", StandInServer.text(hold, "mobilePhone"));
			item.addProperty("RESIDENCE_ADDR", StandInServer.text(hold, "registAddr"));
			item.addProperty("CERT_NUMBER", StandInServer.text(hold, "certNumber"));
			item.addProperty("PIC_URL", StandInServer.text(hold, "picUrl"));
			item.addProperty("POOR_HOLD_TYPE", StandInServer.text(hold, "poorHoldType"));
			item.addProperty("POOR_HOLD_TYPE_NAME", StandInServer.text(hold, "poorHoldCN"));
			item.addProperty("X", StandInServer.text(marker, "x"));
			item.addProperty("Y", StandInServer.text(marker, "y"));
			items.add(item);
		}
		JsonObject data = new JsonObject();
		data.addProperty("domain", StandInServer.domain());
		data.add("itemList", items);
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer check(JsonObject route, Call call) {
		String setName = StandInServer.opt(route, "set", "checkRecords");
		String status = call.param("checkStatus");
		if ("1".equals(status)) {
			JsonObject record = new JsonObject();
			record.addProperty("checkId", StandInServer.newId());
			record.addProperty("holdId", call.param("holdId"));
			record.addProperty("holdName", call.param("holdName"));
			record.addProperty("userName", call.user);
			record.addProperty("checkStatus", "1");
			record.addProperty("longitude", call.param("longitude"));
			record.addProperty("latitude", call.param("latitude"));
			record.addProperty("checkAddress", call.param("checkAddress"));
			record.addProperty("checkInTime", StandInServer.now("yyyy-MM-dd HH:mm:ss"));
			StandInServer.set(setName).add(record);
		} else if ("2".equals(status)) {
			JsonObject record = StandInServer.find(setName, "checkId", call.param("checkId"));
			if (record == null) {
				throw new StandInServer.Failure("记录不存在");
			}
			record.addProperty("checkStatus", "2");
			record.addProperty("checkOutTime", StandInServer.now("yyyy-MM-dd HH:mm:ss"));
		}
		JsonObject open = null;
		for (JsonObject record : StandInServer.set(setName)) {
			if (StandInServer.text(record, "userName").equals(call.user)
					&& "1".equals(StandInServer.text(record, "checkStatus"))) {
				open = record;
			}
		}
		JsonObject checkRecord = new JsonObject();
		if (open == null) {
			checkRecord.addProperty("checkType", "1");
		} else {
			boolean here = StandInServer.text(open, "holdId").equals(call.param("holdId"));
			checkRecord.addProperty("checkType", here ? "2" : "3");
			checkRecord.addProperty("checkId", StandInServer.text(open, "checkId"));
			checkRecord.addProperty("holdId", StandInServer.text(open, "holdId"));
			checkRecord.addProperty("holdName", StandInServer.text(open, "holdName"));
		}
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		data.add("checkRecord", checkRecord);
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer measureCheck(JsonObject route, Call call) {
		String code = "0";
		for (JsonObject measure : StandInServer.set(StandInServer.opt(route, "set", "jzfpMeasures"))) {
			if (StandInServer.text(measure, "rgPoorHoldId").equals(call.param("rgPoorHoldId"))
					&& StandInServer.text(measure, "measureName").equals(call.param("measureName"))
					&& !StandInServer.text(measure, "hmId").equals(call.param("hmId"))) {
				code = "1";
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", code);
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer measureSave(JsonObject route, Call call) {
		String landed = call.param("landedDateStr");
		if (landed.matches("\\d{4}-\\d{2}-\\d{2}")) {
			call.params.put("landedDateStr", Collections.singletonList(landed.replace('-', '/')));
		}
		return StandInServer.save(route, call);
	}

	/** Distance in metres between two WGS84 points (haversine). */
	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double decimal(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int number(String value, int def) {
		try {
			return value.isEmpty() ? def : (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
