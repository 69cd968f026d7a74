/*
 * Stand-in back end for tests and the start command (not part of the app): the op of the family
 * member screens (issue 6) that a plain record table cannot express.
 *
 *   poor.checkFm  data.result = false when another record of "set" (default poorMembers), not the
 *                 one ciRsId names, already has the sent certNumber; else true.
 */
package standin;

import com.google.gson.JsonObject;

final class PoorOps {

	private PoorOps() {
	}

	static StandInServer.Answer run(String op, JsonObject route, Call call) {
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
}
