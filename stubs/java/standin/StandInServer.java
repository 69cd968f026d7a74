/*
 * Stand-in back end for tests and the start command (not part of the app). The app talks to one
 * HTTP back end, ServiceUrlConfig's SHEQ_URL + "/zhsq/", that cannot be had; this serves the same
 * paths from records kept in memory. Run alone: java -cp <classes>:<gson> standin.StandInServer
 *
 * System properties: standin.port (default 18080), standin.data (default stubs/data/standin,
 * relative to the working directory).
 *
 * Data folder:
 *   seed/*.json    each {"setName": [{record}, ...], ...}; all files are loaded, and sets of the
 *                  same name from several files are joined. In the file text, {base} becomes
 *                  baseUrl(), {today} today's yyyy-MM-dd and {year} this year.
 *   routes/*.json  each {"<path below /zhsq/>": {"op": "...", "set": "<record set>", options}}.
 *   files/...      served as GET /zhsq/files/... (as are uploaded files).
 * A top-level key starting with "_" in a seed or route file is a comment and is skipped.
 *
 * Web pages: a GET of a page that a "wap" item of the menu set or a record {url, name} of the
 * webPages set links to (same path; the link's query pairs all sent) answers a plain HTML page
 * with the page's name as its title and heading (the menuName for a menu item), on any path.
 *
 * Every answer is {"status":"0","desc":"...","data":...}; failures are status "1" with desc; a
 * path starting with "api/" needs the tokenKey of a login still held, else status "2". A path
 * with no route answers HTTP 404, status "1". The route key is the path exactly as sent.
 * For tests: start(), baseUrl(), reset() (reload the data folder), dropTokens(), records(set)
 * (the live records, e.g. to change "appInfo"), lastMessage(mobile).
 *
 * Ops and their options ("set" names the record set; param values compare as text):
 *   list    filters, then pages by pageNum/pageSize (all records when pageSize is not sent) and
 *           answers data.itemList, totalSize, pageNum, pageSize (ints) and domain.
 *           "match": {param: field} exact (a param "a,b" matches either), "like": {param: field or [fields]}
 *           substring (in any of the fields); a param sent empty or not sent does not filter. "where": {field: value}
 *           fixed filter. "userField": field that must equal the session's userName.
 *           "having": {"set", "field", "by", "match": {param: field}} keeps the records having a
 *           record of that set whose field equals the record's "by" field (each defaults to "id")
 *           and which matches every param of this "match" that is sent; none sent does not filter.
 *           "sort": "field" or "-field" (descending). "listKey": name for itemList.
 *           "bare": true answers data as the plain array of the filtered records, no paging.
 *   detail  "id": the param naming the record, "field": the record field it is matched with (each
 *           defaults to the other, both to "id"; save and delete read them the same way);
 *           answers the record under data.<"key">, or as data itself without "key"; plus
 *           data.domain.
 *           "lists": {name: {"set", "field", "by"}} adds data.<name> = records of that set whose
 *           field equals the record's "by" field (default its id field); "objects": the same
 *           but the first such record ({} when none).
 *   save    inserts, or updates the record whose id field equals the id param, with every param
 *           sent (tokenKey and the "skip" list left out; a repeated key becomes an array); a
 *           missing id is generated. Answers data.resultCode "0" and data.<field> = the id.
 *           "fixed": {field: value} set every time; "now": {field: "ms" | date pattern} set on
 *           insert; "stamp": the same, set on every save; "flags": {field: param} sets field "1"
 *           when the param is sent not empty, else "0"; "join": {"set", "field" (default
 *           registryId), "copy": {field: otherField}} copies the fields of the record of that set
 *           whose field equals the saved record's; "userField": field set to the session's
 *           userName; "labels": {field: dictSet}
 *           sets field+"CN" to the names of the {name,value} items matching the field's value(s);
 *           "attach": {"param": p, "field": f} stores the id in field f of each "files" record
 *           whose id was sent under p.
 *   delete  removes the records whose id field is in the id param (comma separated); resultCode
 *           "0", or "1" when none matched.
 *   init    data holds only the extras.
 *   All of list, detail and init: "extra": {key: setName} adds data.<key> = that whole set
 *   (e.g. dictionaries of {name, value}); "extraFirst": {key: setName} adds its first record.
 *   upload  keeps the multipart file parts, each also a record of "set" (default files) {id,
 *           attachmentId, attachId (= id), fileName, filePath, url, fileSize, module, eventSeq,
 *           createTime, userName}, and answers data.domain, data.itemList[{id, url, fileName}]
 *           and data.filePaths[url]; url (files/<id>/<name>) is relative to domain.
 *   myfp    "my help" of the session's user: "pairs" (default helpPairs) records {userName,
 *           registryId} name the households of "set" (default poorHolds, joined on "key",
 *           default registryId); "visits" (default visits) records joined on the same key, whose
 *           "visitTime" field (default visitTimeStr) is counted in statYear/statMonth. Answers
 *           data.zflist[{zfrs: household, zfxq: {visitTimes, visitTimeStr, poorHoldCN}}] and
 *           data.myTile{visitTimes, unReach ("0" when every household was visited this month)}.
 *   login, getVersion, getMobile, sendMsg, reset, verificationPhone, teamMemIdCard,
 *   teamMemRegister, imsi: the pre-login and account calls, see Accounts.
 *   village.<op>, office.<op>: pairings, unit statistics and village detail (VillageOps); my office
 *           documents, replies and reader pickers (OfficeOps).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class StandInServer {

	/** The answer of one op: data and desc for the envelope. */
	static final class Answer {
		String desc = "";
		JsonElement data;

		Answer(JsonElement data) {
			this.data = data;
		}
	}

	/** Thrown by an op to answer status "1" with the message as desc. */
	static final class Failure extends RuntimeException {
		Failure(String desc) {
			super(desc);
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private static HttpServer server;
	private static final Map<String, List<JsonObject>> sets = new HashMap<String, List<JsonObject>>();
	private static final Map<String, JsonObject> routes = new HashMap<String, JsonObject>();
	/** tokenKey to userName. */
	static final Map<String, String> tokens = new HashMap<String, String>();
	/** mobile to the last message sent to it. */
	static final Map<String, Map<String, String>> messages = new HashMap<String, Map<String, String>>();
	static final Map<String, Call.Upload> uploads = new HashMap<String, Call.Upload>();
	private static long lastId = 900000;

	private StandInServer() {
	}

	/** Starts the server once per JVM and loads the data folder. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			load();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (IOException e) {
			server = null;
			throw new IllegalStateException("stand-in back end cannot start on port " + port(), e);
		}
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in back end at " + baseUrl() + "/zhsq/");
		new CountDownLatch(1).await();
	}

	/** Reloads seeds and routes and forgets tokens, messages and uploaded files. */
	public static synchronized void reset() {
		load();
	}

	/** Drops every held token, so the next api/ call answers status "2". */
	public static synchronized void dropTokens() {
		tokens.clear();
	}

	/** The live records of a set (created empty when unknown); changes are seen by the next call. */
	public static synchronized List<JsonObject> records(String set) {
		return set(set);
	}

	/** The last message sendMsg received for the mobile (its decoded fields), or null. */
	public static synchronized Map<String, String> lastMessage(String mobile) {
		Map<String, String> message = messages.get(mobile);
		return message == null ? null : new LinkedHashMap<String, String>(message);
	}

	private static int port() {
		return Integer.getInteger("standin.port", 18080);
	}

	static File dataDir() {
		return new File(System.getProperty("standin.data", "stubs/data/standin"));
	}

	static String domain() {
		return baseUrl() + "/zhsq/";
	}

	private static void load() {
		sets.clear();
		routes.clear();
		tokens.clear();
		messages.clear();
		uploads.clear();
		for (File file : jsonFiles("seed")) {
			for (Map.Entry<String, JsonElement> entry : readJson(file).entrySet()) {
				if (entry.getKey().startsWith("_")) {
					continue;
				}
				for (JsonElement record : entry.getValue().getAsJsonArray()) {
					set(entry.getKey()).add(record.getAsJsonObject());
				}
			}
		}
		for (File file : jsonFiles("routes")) {
			for (Map.Entry<String, JsonElement> entry : readJson(file).entrySet()) {
				if (entry.getKey().startsWith("_")) {
					continue;
				}
				routes.put(entry.getKey(), entry.getValue().getAsJsonObject());
			}
		}
	}

	private static List<File> jsonFiles(String folder) {
		File[] files = new File(dataDir(), folder).listFiles((dir, name) -> name.endsWith(".json"));
		List<File> list = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
		Collections.sort(list);
		return list;
	}

	private static JsonObject readJson(File file) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
					.replace("{base}", baseUrl())
					.replace("{today}", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
					.replace("{year}", new SimpleDateFormat("yyyy").format(new Date()));
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("bad stand-in data file " + file, e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String page = "GET".equals(exchange.getRequestMethod()) ? pageName(exchange.getRequestURI()) : null;
			if (page != null) {
				send(exchange, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>"
						+ page + "</title></head><body><h1>" + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!path.startsWith("/zhsq/")) {
				send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String sub = path.substring("/zhsq/".length());
			if (sub.startsWith("files/") && "GET".equals(exchange.getRequestMethod())) {
				serveFile(exchange, sub.substring("files/".length()));
				return;
			}
			Call call = Call.read(exchange, sub);
			int code = 200;
			JsonObject reply;
			synchronized (StandInServer.class) {
				JsonObject route = routes.get(sub);
				call.user = tokens.get(call.param("tokenKey"));
				if (route == null) {
					code = 404;
					reply = envelope("1", "没有这个服务: " + sub, null);
				} else if (sub.replaceFirst("^/+", "").startsWith("api/") && call.user == null) {
					reply = envelope("2", "登录超时,请重新登录", null);
				} else {
					try {
						Answer answer = run(route, call);
						reply = envelope("0", answer.desc, answer.data);
					} catch (Failure f) {
						reply = envelope("1", f.getMessage(), null);
					}
				}
			}
			send(exchange, code, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=UTF-8",
					GSON.toJson(envelope("1", String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The name of the web page the URI asks for, or null: a wap item of the menu (its menuName) or
	 * a webPages record (its name) whose url has the URI's path and only query pairs the URI has too.
	 */
	private static synchronized String pageName(URI uri) {
		List<JsonObject> pages = new ArrayList<JsonObject>(set("webPages"));
		wapPages(set("menu"), pages);
		List<String> sent = Arrays.asList(String.valueOf(uri.getRawQuery()).split("&"));
		for (JsonObject page : pages) {
			URI url = URI.create(text(page, "url"));
			if (uri.getRawPath().equals(url.getRawPath())
					&& (url.getRawQuery() == null || sent.containsAll(Arrays.asList(url.getRawQuery().split("&"))))) {
				return text(page, "name");
			}
		}
		return null;
	}

	/** Adds {url, name} for each wap item of the menu items and their childList, at any depth. */
	private static void wapPages(Iterable<? extends JsonElement> items, List<JsonObject> pages) {
		for (JsonElement element : items) {
			JsonObject item = element.getAsJsonObject();
			JsonObject menu = obj(item, "menu");
			if ("wap".equals(text(menu, "menuType"))) {
				JsonObject page = new JsonObject();
				page.addProperty("url", text(menu, "url"));
				page.addProperty("name", text(menu, "menuName"));
				pages.add(page);
			}
			if (item.has("childList")) {
				wapPages(item.getAsJsonArray("childList"), pages);
			}
		}
	}

	private static JsonObject envelope(String status, String desc, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.addProperty("desc", desc);
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void serveFile(HttpExchange exchange, String rest) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String first = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
		Call.Upload upload;
		synchronized (StandInServer.class) {
			upload = uploads.get(first);
		}
		byte[] bytes = null;
		String type = null;
		if (upload != null) {
			bytes = upload.bytes;
			type = upload.type;
		} else {
			File root = new File(dataDir(), "files").getCanonicalFile();
			File file = new File(root, rest).getCanonicalFile();
			if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
				bytes = Files.readAllBytes(file.toPath());
				type = URLConnection.guessContentTypeFromName(file.getName());
			}
		}
		if (bytes == null) {
			send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, type == null ? "application/octet-stream" : type, bytes);
		}
	}

	// ---------------------------------------------------------------- ops

	static Answer run(JsonObject route, Call call) {
		String op = opt(route, "op", "");
		switch (op) {
		case "list":
			return list(route, call);
		case "detail":
			return detail(route, call);
		case "save":
			return save(route, call);
		case "delete":
			return delete(route, call);
		case "init":
			JsonObject data = new JsonObject();
			addExtras(data, route);
			return new Answer(data);
		case "upload":
			return upload(route, call);
		case "myfp":
			return myfp(route, call);
		case "demand":
			return DemandOps.run(route, call);
		default:
			if (op.startsWith("village.")) {
				return VillageOps.run(op.substring("village.".length()), route, call);
			}
			if (op.startsWith("office.")) {
				return OfficeOps.run(op.substring("office.".length()), route, call);
			}
			if (WorkOps.handles(op)) {
				return WorkOps.run(op, route, call);
			}
			if (FrameOps.handles(op)) {
				return FrameOps.run(op, route, call);
			}
			if (op.startsWith("house.")) {
				return HouseOps.run(op.substring("house.".length()), route, call);
			}
			if (op.startsWith("poor.")) {
				return PoorOps.run(op.substring("poor.".length()), route, call);
			}
			if (op.startsWith("help")) {
				return HelpOps.run(op, route, call);
			}
			return Accounts.run(op, route, call);
		}
	}

	private static Answer list(JsonObject route, Call call) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		JsonObject where = obj(route, "where");
		JsonObject match = obj(route, "match");
		JsonObject like = obj(route, "like");
		JsonObject having = obj(route, "having");
		JsonObject havingMatch = obj(having, "match");
		boolean havingSent = false;
		for (String param : havingMatch.keySet()) {
			havingSent |= !call.param(param).isEmpty();
		}
		String userField = opt(route, "userField", "");
		for (JsonObject record : set(opt(route, "set", ""))) {
			boolean keep = userField.isEmpty() || text(record, userField).equals(call.user);
			for (Map.Entry<String, JsonElement> e : where.entrySet()) {
				keep &= text(record, e.getKey()).equals(e.getValue().getAsString());
			}
			keep &= matches(record, match, call);
			if (havingSent) {
				boolean any = false;
				for (JsonObject other : related(record, "id", having)) {
					any |= matches(other, havingMatch, call);
				}
				keep &= any;
			}
			for (Map.Entry<String, JsonElement> e : like.entrySet()) {
				String value = call.param(e.getKey());
				if (!value.isEmpty()) {
					JsonArray fields = new JsonArray();
					if (e.getValue().isJsonArray()) {
						fields = e.getValue().getAsJsonArray();
					} else {
						fields.add(e.getValue());
					}
					boolean any = false;
					for (JsonElement f : fields) {
						any |= text(record, f.getAsString()).contains(value);
					}
					keep &= any;
				}
			}
			if (keep) {
				found.add(record);
			}
		}
		String sort = opt(route, "sort", "");
		if (!sort.isEmpty()) {
			final boolean descending = sort.startsWith("-");
			final String field = descending ? sort.substring(1) : sort;
			found.sort((a, b) -> (descending ? -1 : 1) * compare(text(a, field), text(b, field)));
		}
		if (route.has("bare") && route.get("bare").getAsBoolean()) {
			return new Answer(array(found));
		}
		int pageNum = number(call.param("pageNum"), 1);
		int pageSize = number(call.param("pageSize"), found.size());
		int from = Math.min(found.size(), Math.max(0, (pageNum - 1) * pageSize));
		int to = Math.min(found.size(), from + pageSize);
		JsonObject data = new JsonObject();
		data.add(opt(route, "listKey", "itemList"), array(found.subList(from, to)));
		data.addProperty("totalSize", found.size());
		data.addProperty("pageNum", pageNum);
		data.addProperty("pageSize", pageSize);
		data.addProperty("domain", domain());
		addExtras(data, route);
		return new Answer(data);
	}

	/** Whether the record's field equals each param of match sent (a param "a,b" matches either). */
	private static boolean matches(JsonObject record, JsonObject match, Call call) {
		boolean keep = true;
		for (Map.Entry<String, JsonElement> e : match.entrySet()) {
			String value = call.param(e.getKey());
			if (!value.isEmpty()) {
				keep &= Arrays.asList(value.split(",")).contains(text(record, e.getValue().getAsString()));
			}
		}
		return keep;
	}

	private static Answer detail(JsonObject route, Call call) {
		String field = opt(route, "field", opt(route, "id", "id"));
		String idParam = opt(route, "id", field);
		JsonObject record = find(opt(route, "set", ""), field, call.param(idParam));
		if (record == null) {
			throw new Failure("记录不存在");
		}
		JsonObject data;
		String key = opt(route, "key", "");
		if (key.isEmpty()) {
			data = record.deepCopy();
		} else {
			data = new JsonObject();
			data.add(key, record.deepCopy());
		}
		data.addProperty("domain", domain());
		JsonObject lists = obj(route, "lists");
		for (Map.Entry<String, JsonElement> e : lists.entrySet()) {
			data.add(e.getKey(), array(related(record, field, e.getValue().getAsJsonObject())));
		}
		JsonObject objects = obj(route, "objects");
		for (Map.Entry<String, JsonElement> e : objects.entrySet()) {
			List<JsonObject> found = related(record, field, e.getValue().getAsJsonObject());
			data.add(e.getKey(), found.isEmpty() ? new JsonObject() : found.get(0).deepCopy());
		}
		addExtras(data, route);
		return new Answer(data);
	}

	private static List<JsonObject> related(JsonObject record, String idField, JsonObject spec) {
		String value = text(record, opt(spec, "by", idField));
		String field = opt(spec, "field", idField);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject other : set(opt(spec, "set", ""))) {
			if (text(other, field).equals(value)) {
				found.add(other);
			}
		}
		return found;
	}

	static Answer save(JsonObject route, Call call) {
		String setName = opt(route, "set", "");
		String field = opt(route, "field", opt(route, "id", "id"));
		String idParam = opt(route, "id", field);
		String id = call.param(idParam);
		JsonObject record = id.isEmpty() ? null : find(setName, field, id);
		boolean insert = record == null;
		if (insert) {
			record = new JsonObject();
			set(setName).add(record);
			if (id.isEmpty()) {
				id = newId();
			}
		}
		List<String> skip = new ArrayList<String>();
		skip.add("tokenKey");
		if (route.has("skip")) {
			for (JsonElement e : route.getAsJsonArray("skip")) {
				skip.add(e.getAsString());
			}
		}
		for (Map.Entry<String, List<String>> e : call.params.entrySet()) {
			if (skip.contains(e.getKey())) {
				continue;
			}
			if (e.getValue().size() == 1) {
				record.addProperty(e.getKey(), e.getValue().get(0));
			} else {
				JsonArray values = new JsonArray();
				for (String value : e.getValue()) {
					values.add(value);
				}
				record.add(e.getKey(), values);
			}
		}
		record.addProperty(field, id);
		for (Map.Entry<String, JsonElement> e : obj(route, "fixed").entrySet()) {
			record.add(e.getKey(), e.getValue().deepCopy());
		}
		if (insert) {
			for (Map.Entry<String, JsonElement> e : obj(route, "now").entrySet()) {
				record.addProperty(e.getKey(), now(e.getValue().getAsString()));
			}
		}
		for (Map.Entry<String, JsonElement> e : obj(route, "stamp").entrySet()) {
			record.addProperty(e.getKey(), now(e.getValue().getAsString()));
		}
		for (Map.Entry<String, JsonElement> e : obj(route, "flags").entrySet()) {
			record.addProperty(e.getKey(), call.param(e.getValue().getAsString()).isEmpty() ? "0" : "1");
		}
		JsonObject join = obj(route, "join");
		String by = opt(join, "field", "registryId");
		JsonObject other = join.has("set") ? find(join.get("set").getAsString(), by, text(record, by)) : null;
		for (Map.Entry<String, JsonElement> e : other == null ? new JsonObject().entrySet() : obj(join, "copy").entrySet()) {
			record.addProperty(e.getKey(), text(other, e.getValue().getAsString()));
		}
		String userField = opt(route, "userField", "");
		if (!userField.isEmpty()) {
			record.addProperty(userField, call.user);
		}
		for (Map.Entry<String, JsonElement> e : obj(route, "labels").entrySet()) {
			List<String> names = new ArrayList<String>();
			for (String value : text(record, e.getKey()).split(",")) {
				JsonObject item = find(e.getValue().getAsString(), "value", value);
				if (item != null) {
					names.add(text(item, "name"));
				}
			}
			record.addProperty(e.getKey() + "CN", String.join(",", names));
		}
		JsonObject attach = obj(route, "attach");
		if (attach.has("param")) {
			for (String fileId : call.values(attach.get("param").getAsString())) {
				JsonObject file = find("files", "id", fileId);
				if (file != null) {
					file.addProperty(opt(attach, "field", "ownerId"), id);
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("resultCode", "0");
		data.addProperty(field, id);
		Answer answer = new Answer(data);
		answer.desc = "保存成功";
		return answer;
	}

	private static Answer delete(JsonObject route, Call call) {
		String field = opt(route, "field", opt(route, "id", "id"));
		List<String> ids = Arrays.asList(call.param(opt(route, "id", field)).split(","));
		List<JsonObject> records = set(opt(route, "set", ""));
		int before = records.size();
		records.removeIf(record -> !text(record, field).isEmpty() && ids.contains(text(record, field)));
		JsonObject data = new JsonObject();
		Answer answer = new Answer(data);
		if (records.size() < before) {
			data.addProperty("resultCode", "0");
			answer.desc = "删除成功";
		} else {
			data.addProperty("resultCode", "1");
			answer.desc = "记录不存在";
		}
		return answer;
	}

	private static Answer upload(JsonObject route, Call call) {
		if (call.files.isEmpty()) {
			throw new Failure("没有收到文件");
		}
		JsonArray items = new JsonArray();
		JsonArray paths = new JsonArray();
		for (Call.Upload upload : call.files) {
			String id = newId();
			uploads.put(id, upload);
			String url;
			try {
				url = "files/" + id + "/" + URLEncoder.encode(upload.name, "UTF-8").replace("+", "%20");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			JsonObject record = new JsonObject();
			record.addProperty("id", id);
			record.addProperty("attachmentId", id);
			record.addProperty("attachId", id);
			record.addProperty("fileName", upload.name);
			record.addProperty("filePath", url);
			record.addProperty("url", url);
			record.addProperty("fileSize", String.valueOf(upload.bytes.length));
			record.addProperty("module", call.param("module"));
			record.addProperty("eventSeq", call.param("eventSeq"));
			record.addProperty("createTime", now("ms"));
			record.addProperty("userName", call.user);
			set(opt(route, "set", "files")).add(record);
			JsonObject item = new JsonObject();
			item.addProperty("id", id);
			item.addProperty("url", url);
			item.addProperty("fileName", upload.name);
			items.add(item);
			paths.add(url);
		}
		JsonObject data = new JsonObject();
		data.addProperty("domain", domain());
		data.add("itemList", items);
		data.add("filePaths", paths);
		return new Answer(data);
	}

	private static Answer myfp(JsonObject route, Call call) {
		String key = opt(route, "key", "registryId");
		String timeField = opt(route, "visitTime", "visitTimeStr");
		String month = call.param("statMonth");
		String prefix = call.param("statYear") + "-" + (month.length() == 1 ? "0" + month : month);
		JsonArray zflist = new JsonArray();
		int monthVisits = 0;
		boolean allVisited = true;
		for (JsonObject pair : set(opt(route, "pairs", "helpPairs"))) {
			if (!text(pair, "userName").equals(call.user)) {
				continue;
			}
			JsonObject hold = find(opt(route, "set", "poorHolds"), key, text(pair, key));
			if (hold == null) {
				continue;
			}
			int times = 0;
			String latest = "";
			for (JsonObject visit : set(opt(route, "visits", "visits"))) {
				if (text(visit, key).equals(text(hold, key))) {
					String time = timeText(text(visit, timeField));
					if (time.startsWith(prefix)) {
						times++;
					}
					if (time.compareTo(latest) > 0) {
						latest = time;
					}
				}
			}
			monthVisits += times;
			allVisited &= times > 0;
			JsonObject zfxq = new JsonObject();
			zfxq.addProperty("visitTimes", String.valueOf(times));
			zfxq.addProperty("visitTimeStr", latest);
			zfxq.addProperty("poorHoldCN", text(hold, "poorHoldCN"));
			JsonObject row = new JsonObject();
			row.add("zfrs", hold.deepCopy());
			row.add("zfxq", zfxq);
			zflist.add(row);
		}
		JsonObject tile = new JsonObject();
		tile.addProperty("visitTimes", String.valueOf(monthVisits));
		tile.addProperty("unReach", zflist.size() > 0 && allVisited ? "0" : "1");
		JsonObject data = new JsonObject();
		data.add("zflist", zflist);
		data.add("myTile", tile);
		return new Answer(data);
	}

	// ---------------------------------------------------------------- helpers

	static List<JsonObject> set(String name) {
		List<JsonObject> records = sets.get(name);
		if (records == null) {
			records = new ArrayList<JsonObject>();
			sets.put(name, records);
		}
		return records;
	}

	static JsonObject find(String set, String field, String value) {
		for (JsonObject record : set(set)) {
			if (text(record, field).equals(value)) {
				return record;
			}
		}
		return null;
	}

	/** A field as text: "" when missing or null, the JSON text when not a plain value. */
	static String text(JsonObject record, String field) {
		JsonElement value = record.get(field);
		if (value == null || value.isJsonNull()) {
			return "";
		}
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	static String opt(JsonObject route, String key, String def) {
		JsonElement value = route.get(key);
		return value == null || value.isJsonNull() ? def : value.getAsString();
	}

	private static JsonObject obj(JsonObject route, String key) {
		JsonElement value = route.get(key);
		return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
	}

	static JsonArray array(List<JsonObject> records) {
		JsonArray array = new JsonArray();
		for (JsonObject record : records) {
			array.add(record.deepCopy());
		}
		return array;
	}

	private static void addExtras(JsonObject data, JsonObject route) {
		for (Map.Entry<String, JsonElement> e : obj(route, "extra").entrySet()) {
			data.add(e.getKey(), array(set(e.getValue().getAsString())));
		}
		for (Map.Entry<String, JsonElement> e : obj(route, "extraFirst").entrySet()) {
			List<JsonObject> records = set(e.getValue().getAsString());
			data.add(e.getKey(), records.isEmpty() ? new JsonObject() : records.get(0).deepCopy());
		}
	}

	static String newId() {
		return String.valueOf(++lastId);
	}

	/** "ms" gives epoch milliseconds, anything else is a SimpleDateFormat pattern. */
	static String now(String format) {
		return "ms".equals(format) ? String.valueOf(System.currentTimeMillis())
				: new SimpleDateFormat(format).format(new Date());
	}

	/** Epoch milliseconds become yyyy-MM-dd HH:mm:ss; other text stays as it is. */
	private static String timeText(String value) {
		if (value.matches("\\d{12,}")) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(value)));
		}
		return value;
	}

	private static int number(String value, int def) {
		try {
			return value.isEmpty() ? def : (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
