/*
 * Stand-in back end for tests and the start command (not part of the app): the ops of the family
 * member screens that a plain record table cannot express.
 *
 *   poor.checkFm  data.result = false when another record of "set" (default poorMembers), not the
 *                 one ciRsId names, already has the sent certNumber; else true.
 *   poor.addFm    a new member of the household of "households" (default poorHolds) whose holdNo
 *                 is the holdNo sent: saved as the save op does, with that household's registryId.
 *                 Fails with no such household.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Collections;

final class PoorOps {

	private PoorOps() {
	}

	static StandInServer.Answer run(String op, JsonObject route, Call call) {
		if ("addFm".equals(op)) {
			return addFm(route, call);
		}
		if (!"checkFm".equals(op)) {
			throw new StandInServer.Failure("stand-in route has an unknown op: poor." + op);
		}
		boolean taken = false;
		for (JsonObject record : StandInServer.set(StandInServer.opt(route, "set", "poorMembers"))) {
			taken |= StandInServer.text(record, "certNumber").equals(call.param("certNumber"))
					&& !StandInServer.text(record, "ciRsId").equals(call.param("ciRsId"));
		}
		JsonObject data = new JsonObject();
		data.addProperty("result", !taken);
		return new StandInServer.Answer(data);
	}

	private static StandInServer.Answer addFm(JsonObject route, Call call) {
		String holdNo = call.param("holdNo");
		JsonObject hold = holdNo.isEmpty() ? null
				: StandInServer.find(StandInServer.opt(route, "households", "poorHolds"), "holdNo", holdNo);
		if (hold == null) {
			throw new StandInServer.Failure("户编号不存在");
		}
		call.params.put("registryId", Collections.singletonList(StandInServer.text(hold, "registryId")));
		return StandInServer.save(route, call);
	}
}
