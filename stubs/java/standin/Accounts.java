/*
 * Stand-in back end for tests and the start command (not part of the app): the ops a plain record
 * table cannot express, all on user accounts. Records: "users" {userName, passWord (lowercase hex
 * MD5), userId, partyName, verifyMobile, duty, isLeader, idcard, imsi, mobileAccess ("false" = no
 * mobile login), orgEntityList[{orgId, orgCode, orgName}]}, "appInfo" {versionType, versionCode,
 * upgrade, appName, publishUrl, fileSize, description, qrCode, downloadUrl}, "teamMembers"
 * {memberId, name, idCard, tel, povertyUnitId}, "povertyUnits" {povertyUnitId, infoOrgCode, ...},
 * "orgs" {orgId, orgCode, orgName}. Each route may rename its set with "set" (and "units", "orgs").
 *
 *   login              userName, passWord (MD5), clientVersion -> data.resultCode (int) 0 with
 *                      data.userInfo (+ a new tokenKey), 1 no such user, 2 wrong password,
 *                      4 no mobile access.
 *   getVersion         appVer, versionType -> resultCode "1" when appVer >= versionCode, else "0";
 *                      data.appInfo either way.
 *   getMobile          username -> data.mobile.
 *   sendMsg            param = Base64(JSON{mobile, code, id, ...}) -> kept as the last message
 *                      for the mobile (StandInServer.lastMessage); resultCode "0".
 *   reset              param = Base64(JSON{username, password}) -> new MD5 password; "0".
 *   verificationPhone  phone -> "0" when no account uses it, else "1".
 *   teamMemIdCard      idCard -> "0" with data.teamMembers and data.povertyUnit, else "1".
 *   teamMemRegister    idCard, partyName, phone, infoOrgCode, memberId, password[, regisValue]
 *                      -> a new user named regisValue (or phone); "0", or "1" when taken.
 *   imsi               imsi, username (else the session's user) -> stored on the user; "0".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Answer;
import standin.StandInServer.Failure;

final class Accounts {

	private Accounts() {
	}

	static Answer run(String op, JsonObject route, Call call) {
		switch (op) {
		case "login":
			return login(route, call);
		case "getVersion":
			return version(route, call);
		case "getMobile":
			return mobile(route, call);
		case "sendMsg":
			return sendMsg(call);
		case "reset":
			return reset(route, call);
		case "verificationPhone":
			return phoneFree(route, call);
		case "teamMemIdCard":
			return idCard(route, call);
		case "teamMemRegister":
			return register(route, call);
		case "imsi":
			return imsi(route, call);
		default:
			throw new Failure("stand-in route has an unknown op: " + op);
		}
	}

	private static String users(JsonObject route) {
		return StandInServer.opt(route, "set", "users");
	}

	private static Answer login(JsonObject route, Call call) {
		JsonObject user = StandInServer.find(users(route), "userName", call.param("userName"));
		JsonObject data = new JsonObject();
		if (user == null) {
			data.addProperty("resultCode", 1);
		} else if (!StandInServer.text(user, "passWord").equalsIgnoreCase(call.param("passWord"))) {
			data.addProperty("resultCode", 2);
		} else if ("false".equals(StandInServer.text(user, "mobileAccess"))) {
			data.addProperty("resultCode", 4);
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			StandInServer.tokens.put(token, StandInServer.text(user, "userName"));
			JsonObject info = user.deepCopy();
			info.remove("passWord");
			info.remove("mobileAccess");
			info.addProperty("tokenKey", token);
			data.addProperty("resultCode", 0);
			data.add("userInfo", info);
		}
		return new StandInServer.Answer(data);
	}

	private static Answer version(JsonObject route, Call call) {
		JsonObject app = StandInServer.find(StandInServer.opt(route, "set", "appInfo"), "versionType",
				call.param("versionType"));
		if (app == null) {
			java.util.List<JsonObject> all = StandInServer.set(StandInServer.opt(route, "set", "appInfo"));
			if (all.isEmpty()) {
				throw new Failure("没有版本信息");
			}
			app = all.get(0);
		}
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", number(call.param("appVer")) >= number(StandInServer.text(app, "versionCode")) ? "1" : "0");
		data.add("appInfo", app.deepCopy());
		return new Answer(data);
	}

	private static Answer mobile(JsonObject route, Call call) {
		JsonObject user = StandInServer.find(users(route), "userName", call.param("username"));
		if (user == null) {
			throw new Failure("用户名不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("mobile", StandInServer.text(user, "verifyMobile"));
		return new Answer(data);
	}

	private static Answer sendMsg(Call call) {
		JsonObject message = decode(call);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : message.entrySet()) {
			fields.put(e.getKey(), StandInServer.text(message, e.getKey()));
		}
		// No text message goes out here, unlike the back end the app calls, which sends this
		// message to the phone: the decoded fields are only stored under their mobile, so a later
		// sendMsg to the same number replaces them.
		StandInServer.messages.put(fields.get("mobile"), fields);
		return code("0", "发送成功");
	}

	private static Answer reset(JsonObject route, Call call) {
		JsonObject request = decode(call);
		JsonObject user = StandInServer.find(users(route), "userName", StandInServer.text(request, "username"));
		if (user == null) {
			return code("1", "用户名不存在");
		}
		user.addProperty("passWord", md5(StandInServer.text(request, "password")));
		return code("0", "密码重置成功");
	}

	private static Answer phoneFree(JsonObject route, Call call) {
		String phone = call.param("phone");
		if (StandInServer.find(users(route), "userName", phone) != null
				|| StandInServer.find(users(route), "verifyMobile", phone) != null) {
			return code("1", "该手机号已注册");
		}
		return code("0", "");
	}

	private static Answer idCard(JsonObject route, Call call) {
		String idCard = call.param("idCard");
		JsonObject member = StandInServer.find(StandInServer.opt(route, "set", "teamMembers"), "idCard", idCard);
		if (member == null) {
			return code("1", "没有找到该身份证号的队员信息");
		}
		if (StandInServer.find(StandInServer.opt(route, "users", "users"), "idcard", idCard) != null) {
			return code("1", "该身份证号已注册");
		}
		JsonObject unit = StandInServer.find(StandInServer.opt(route, "units", "povertyUnits"), "povertyUnitId",
				StandInServer.text(member, "povertyUnitId"));
		if (unit == null) {
			unit = new JsonObject();
			unit.addProperty("infoOrgCode", StandInServer.text(member, "infoOrgCode"));
		}
		Answer answer = code("0", "");
		JsonObject data = answer.data.getAsJsonObject();
		data.add("teamMembers", member.deepCopy());
		data.add("povertyUnit", unit.deepCopy());
		return answer;
	}

	private static Answer register(JsonObject route, Call call) {
		String userName = call.param("regisValue").isEmpty() ? call.param("phone") : call.param("regisValue");
		if (StandInServer.find(users(route), "userName", userName) != null) {
			return code("1", "该帐号已注册");
		}
		String orgCode = call.param("infoOrgCode");
		JsonObject org = StandInServer.find(StandInServer.opt(route, "orgs", "orgs"), "orgCode", orgCode);
		if (org == null) {
			org = new JsonObject();
			org.addProperty("orgId", "");
			org.addProperty("orgCode", orgCode);
			org.addProperty("orgName", "");
		}
		JsonArray orgs = new JsonArray();
		orgs.add(org.deepCopy());
		JsonObject user = new JsonObject();
		user.addProperty("userName", userName);
		user.addProperty("passWord", md5(call.param("password")));
		user.addProperty("userId", StandInServer.newId());
		user.addProperty("partyName", call.param("partyName"));
		user.addProperty("verifyMobile", call.param("phone"));
		user.addProperty("duty", "");
		user.addProperty("isLeader", "false");
		user.addProperty("idcard", call.param("idCard"));
		user.addProperty("memberId", call.param("memberId"));
		user.addProperty("imsi", "");
		user.addProperty("mobileAccess", "true");
		user.add("orgEntityList", orgs);
		StandInServer.set(users(route)).add(user);
		return code("0", "注册成功");
	}

	private static Answer imsi(JsonObject route, Call call) {
		String userName = call.param("username").isEmpty() ? call.user : call.param("username");
		JsonObject user = StandInServer.find(users(route), "userName", userName);
		if (user == null) {
			return code("1", "用户名不存在");
		}
		user.addProperty("imsi", call.param("imsi"));
		return code("0", "");
	}

	private static Answer code(String resultCode, String desc) {
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", resultCode);
		Answer answer = new Answer(data);
		answer.desc = desc;
		return answer;
	}

	/** The "param" field: Base64 (with line breaks, as android.util.Base64.DEFAULT writes) of JSON. */
	private static JsonObject decode(Call call) {
		byte[] bytes = Base64.getMimeDecoder().decode(call.param("param").replace(' ', '+'));
		return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long number(String value) {
		try {
			return (long) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
