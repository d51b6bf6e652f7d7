// A stand-in for the app's server (AppOperation.aspx / UploadFile.ashx), for tests and local runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's requests from the data file (users, tasks, areas, catalogue, records, versions), kept in memory.
 * Start with: java -cp gson.jar:classes stubserver.StubServer PORT DATAFILE (PORT 0 = a free port; prints the port).
 */
public class StubServer {
	private static final String[][] COUNT_NAMES = {{"DailyTaskTotal", "DTChecked", "DTPromblem"},
			{"TemporaryTaskTotal", "TemChecked", "TemPromblem"}, {"InspectionTaskTotal", "InsChecked", "InsPromblem"},
			{"QualityTaskTotal", "QualityChecked", "QualityPromblem"}};
	private static final Pattern NAME = Pattern.compile("name=([^,}]*)");

	private final HttpServer http;
	private final JsonObject data;
	private final JsonArray users, tasks, areas, records;
	private final Map<String, byte[]> files = new HashMap<>();

	public static void main(String[] args) throws IOException {
		System.out.println(start(Integer.parseInt(args[0]), args[1]).port());
	}

	public static StubServer start(int port, String dataFile) throws IOException {
		return new StubServer(port, dataFile);
	}

	private StubServer(int port, String dataFile) throws IOException {
		data = JsonParser.parseString(Files.readString(Path.of(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
		users = data.getAsJsonArray("users");
		tasks = data.getAsJsonArray("tasks");
		areas = data.getAsJsonArray("areas");
		if (!data.has("records")) data.add("records", new JsonArray());
		records = data.getAsJsonArray("records");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/frame/MobileInterface/AppOperation.aspx", ex -> {
			JsonObject answer;
			try {
				answer = operation(JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
						StandardCharsets.UTF_8)).getAsJsonObject());
			} catch (RuntimeException e) {
				answer = result(0);
			}
			send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		});
		http.createContext("/frame/MobileInterface/UploadFile.ashx", ex -> send(ex, 200,
				"application/json; charset=utf-8", upload(ex).toString().getBytes(StandardCharsets.UTF_8)));
		http.createContext("/files/", this::serveFile);
		http.createContext("/update", ex -> send(ex, 200, "application/json; charset=utf-8",
				update().toString().getBytes(StandardCharsets.UTF_8)));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized JsonObject operation(JsonObject q) {
		String id = str(q, "request_id");
		switch (id == null ? "" : id) {
		case "Login": {
			JsonObject u = find(users, x -> s(x, "UserName").equals(str(q, "UserName"))
					&& s(x, "Password").equals(str(q, "Password")));
			if (u == null) return result(0);
			JsonObject r = result(1);
			r.addProperty("userID", s(u, "userID"));
			r.addProperty("UserName", s(u, "UserName"));
			return r;
		}
		case "GetTaskList": {
			String user = str(q, "UserID");
			if (user(user) == null) return result(0);
			int st = num(q, "SType", 4), tt = num(q, "TaskType", 5), status = num(q, "Status", 0);
			return page(q, "TaskList", x -> s(x, "UserID").equals(user) && (st == 4 || i(x, "SType") == st)
					&& (tt == 5 || i(x, "TaskType") == tt) && (status == 0 || i(x, "Status") == status));
		}
		case "GetLSTaskList": {
			String user = str(q, "UserID");
			int read = num(q, "ISRead", -1);
			if (user(user) == null || read < 0) return result(0);
			return page(q, "TaskList", x -> s(x, "UserID").equals(user) && i(x, "TaskType") == 2
					&& i(x, "ISRead") == read);
		}
		case "UpdateISRead":
		case "UpdateStatus": {
			JsonObject t = task(num(q, "TaskID", 0));
			if (t == null) return result(0);
			if (id.equals("UpdateISRead")) t.addProperty("ISRead", 1);
			else t.addProperty("Status", 3);
			return result(1);
		}
		case "GetTaskDetail": {
			JsonObject t = task(num(q, "TaskID", 0));
			if (t == null) return result(0);
			JsonObject d = new JsonObject();
			for (String k : new String[] {"projectName", "TypeName", "TaskTime", "ProDesc"}) d.add(k, t.get(k));
			JsonArray list = new JsonArray();
			list.add(d);
			JsonObject r = result(1);
			r.add("TaskDetail", list);
			return r;
		}
		case "GetRecordCItem": {
			JsonObject t = task(num(q, "TaskID", 0));
			if (t == null) return result(0);
			int st = i(t, "SType");
			JsonObject r = data.getAsJsonObject("catalogue").getAsJsonObject(st == 1 || st == 2 ? "1" : "3").deepCopy();
			for (JsonElement g : r.getAsJsonArray("ItemList")) {
				for (JsonElement c : g.getAsJsonObject().getAsJsonArray("children")) {
					int item = i(c.getAsJsonObject(), "ID");
					c.getAsJsonObject().addProperty("flag", find(records, x -> i(x, "TaskID") == i(t, "ID")
							&& i(x, "CheckID") == item) == null ? 0 : 1);
				}
			}
			r.addProperty("IsOk", 1);
			return r;
		}
		case "GetRecordDetail": {
			int task = num(q, "TaskID", 0), check = num(q, "CheckID", 0);
			JsonObject rec = null;
			for (JsonElement e : records) {
				JsonObject x = e.getAsJsonObject();
				if (i(x, "TaskID") == task && (check == 0 || i(x, "CheckID") == check)
						&& (rec == null || i(x, "ID") > i(rec, "ID"))) rec = x;
			}
			if (rec == null) return result(0);
			JsonObject r = result(1);
			for (String k : new String[] {"ID", "projectName", "CheckTime", "SolDesc", "TypeName"}) r.add(k, rec.get(k));
			r.add("imgList", rec.get("ImgList").deepCopy());
			return r;
		}
		case "AddRecord":
			return addRecord(q);
		case "TotalCount": {
			JsonObject r = result(1);
			for (int tt = 1; tt <= 4; tt++) {
				int total = 0, done = 0, problem = 0;
				for (JsonElement e : tasks) {
					JsonObject x = e.getAsJsonObject();
					if (i(x, "TaskType") != tt) continue;
					total++;
					if (i(x, "Status") == 3) done++;
					if (i(x, "flag") == 1) problem++;
				}
				r.addProperty(COUNT_NAMES[tt - 1][0], total);
				r.addProperty(COUNT_NAMES[tt - 1][1], done);
				r.addProperty(COUNT_NAMES[tt - 1][2], problem);
			}
			return r;
		}
		case "GeCheckList": {
			int tt = num(q, "TaskType", 5), st = num(q, "SType", 4);
			String month = str(q, "Month");
			List<String> town = names(q, "Town"), precinct = names(q, "Precinct"), community = names(q, "Community");
			return page(q, "TaskList", x -> done(x, tt, st, month) && (town.isEmpty() || town.contains(s(x, "Town")))
					&& (precinct.isEmpty() || precinct.contains(s(x, "Precinct")))
					&& (community.isEmpty() || community.contains(s(x, "Community"))));
		}
		case "GetTown":
		case "GetArea": {
			JsonObject r = result(1);
			if (id.equals("GetArea") && num(q, "ParentID", -1) < 0) {
				JsonArray towns = children(0);
				for (JsonElement t : towns) {
					JsonArray pre = children(i(t.getAsJsonObject(), "ID"));
					for (JsonElement p : pre) p.getAsJsonObject().add("Community", children(i(p.getAsJsonObject(), "ID")));
					t.getAsJsonObject().add("Precinct", pre);
				}
				r.add("Town", towns);
			} else {
				r.add("DataList", children(id.equals("GetTown") ? 0 : num(q, "ParentID", 0)));
			}
			return r;
		}
		case "PieChart": {
			int tt = num(q, "TaskType", 5), st = num(q, "SSLX", 4), all = 0, problem = 0;
			String month = str(q, "Month");
			for (JsonElement e : tasks) {
				JsonObject x = e.getAsJsonObject();
				if (!done(x, tt, st, month)) continue;
				all++;
				if (i(x, "flag") == 1) problem++;
			}
			double share = all == 0 ? 0 : Math.round(10000.0 * problem / all) / 100.0;
			JsonObject r = result(1);
			r.addProperty("Problem", share);
			r.addProperty("NoPromblem", all == 0 ? 0 : Math.round(10000 - share * 100) / 100.0);
			return r;
		}
		case "ModifyPwd": {
			JsonObject u = user(str(q, "userID"));
			String old = str(q, "password"), newPassword = str(q, "newpassword");
			if (u == null || newPassword == null || newPassword.isEmpty() || !s(u, "Password").equals(old)) return result(0);
			u.addProperty("Password", newPassword);
			return result(1);
		}
		default:
			return result(0);
		}
	}

	private JsonObject addRecord(JsonObject q) {
		JsonObject u = user(str(q, "UserID"));
		int taskId = num(q, "TaskID", 0);
		JsonObject t = taskId == 0 ? null : task(taskId);
		if (u == null || taskId != 0 && t == null) return result(0);
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		String project = text(q, "projectName"), typeName = text(q, "TypeName"), desc = str(q, "SolDesc");
		if (t == null) {
			int tt = num(q, "TaskType", 0), st = num(q, "SType", 0);
			if (tt == 0 || st == 0 || project == null) return result(0);
			JsonObject same = find(tasks, x -> s(x, "projectName").equals(project));
			t = new JsonObject();
			t.addProperty("ID", nextId(tasks));
			for (String k : new String[] {"SID", "CID"}) t.addProperty(k, same == null ? 0 : i(same, k));
			t.addProperty("SType", st);
			t.addProperty("TaskType", tt);
			t.addProperty("Status", 3);
			t.addProperty("TaskTime", now);
			t.addProperty("TaskDesc", desc == null ? "" : desc);
			t.addProperty("projectName", project);
			t.addProperty("ImgUrl", "");
			t.addProperty("flag", 1);
			t.addProperty("Code", same == null ? "" : s(same, "Code"));
			t.addProperty("JCRID", s(u, "userID"));
			t.addProperty("UserID", s(u, "userID"));
			t.addProperty("ISRead", 1);
			for (String k : new String[] {"Town", "Precinct", "Community"}) t.addProperty(k, same == null ? "" : s(same, k));
			t.addProperty("TypeName", typeName == null ? "" : typeName);
			t.addProperty("ProDesc", desc == null ? "" : desc);
			tasks.add(t);
		}
		JsonObject rec = new JsonObject();
		rec.addProperty("ID", nextId(records));
		rec.addProperty("TaskID", i(t, "ID"));
		rec.addProperty("CheckID", num(q, "CheckID", 0));
		rec.addProperty("GroupID", num(q, "GroupID", 0));
		rec.addProperty("EventType", num(q, "EventType", 1));
		rec.addProperty("UserID", s(u, "userID"));
		rec.addProperty("TaskType", i(t, "TaskType"));
		rec.addProperty("projectName", project == null ? s(t, "projectName") : project);
		rec.addProperty("TypeName", typeName == null ? s(t, "TypeName") : typeName);
		rec.addProperty("SolDesc", desc == null ? "" : desc);
		rec.addProperty("CheckTime", now);
		JsonArray imgs = new JsonArray();
		String list = str(q, "ImgList");
		for (String url : list == null ? new String[0] : list.split(",")) if (!url.trim().isEmpty()) imgs.add(url.trim());
		rec.add("ImgList", imgs);
		records.add(rec);
		t.addProperty("flag", 1);
		if (i(t, "TaskType") != 1) t.addProperty("Status", 3);
		JsonObject r = result(1);
		r.addProperty("ID", i(rec, "ID"));
		r.addProperty("TaskID", i(t, "ID"));
		return r;
	}

	/** The matching tasks, newest TaskTime first, one page (PageNum from 1, PageSize rows), and their total. */
	private JsonObject page(JsonObject q, String key, Predicate<JsonObject> match) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : tasks) if (match.test(e.getAsJsonObject())) hits.add(e.getAsJsonObject());
		hits.sort(Comparator.comparing((JsonObject x) -> s(x, "TaskTime")).reversed());
		int size = Math.max(1, num(q, "PageSize", 10)), from = (Math.max(1, num(q, "PageNum", 1)) - 1) * size;
		JsonArray list = new JsonArray();
		for (int k = from; k < Math.min(hits.size(), from + size); k++) list.add(hits.get(k).deepCopy());
		JsonObject r = result(1);
		r.add(key, list);
		r.addProperty("total_count", hits.size());
		return r;
	}

	/** A done task of that TaskType (5 all), SType (4 all) and Month ("" any, "1".."12" or "yyyy-MM"). */
	private static boolean done(JsonObject x, int tt, int st, String month) {
		if (i(x, "Status") != 3 || tt != 5 && i(x, "TaskType") != tt || st != 4 && i(x, "SType") != st) return false;
		if (month == null || month.trim().isEmpty()) return true;
		String time = s(x, "TaskTime");
		if (month.contains("-")) return time.startsWith(month.trim());
		try {
			return Integer.parseInt(month.trim()) == Integer.parseInt(time.substring(5, 7));
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** A list's names, from a JSON array of {name} or from a java List's toString ("[{name=A}, {name=B}]"). */
	private static List<String> names(JsonObject q, String key) {
		List<String> out = new ArrayList<>();
		JsonElement e = q.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray())
				out.add(x.isJsonObject() ? s(x.getAsJsonObject(), "name") : x.getAsString());
		} else if (e != null && e.isJsonPrimitive()) {
			Matcher m = NAME.matcher(e.getAsString());
			while (m.find()) out.add(m.group(1).trim());
		}
		return out;
	}

	private JsonObject upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) return result(0);
		byte[] delim = ("\r\n--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim())
				.getBytes(StandardCharsets.ISO_8859_1);
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		for (int at = indexOf(all, delim, 0); at >= 0; ) {
			int head = at + delim.length, next;
			int end = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			if (end < 0 || (next = indexOf(all, delim, end)) < 0) break;
			String headers = new String(all, head, end - head, StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (m.find()) {
				String ext = m.group(1).contains(".") ? m.group(1).substring(m.group(1).lastIndexOf('.') + 1) : "";
				if (!ext.matches("[A-Za-z0-9]{1,5}"))
					ext = headers.contains("image/png") ? "png" : headers.contains("image/gif") ? "gif" : "jpg";
				String name;
				synchronized (this) {
					name = "upload" + (files.size() + 1) + "." + ext.toLowerCase();
					byte[] bytes = new byte[next - end - 4];
					System.arraycopy(all, end + 4, bytes, 0, bytes.length);
					files.put(name, bytes);
				}
				String host = ex.getRequestHeaders().getFirst("Host");
				JsonObject r = result(1);
				r.addProperty("url", "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/files/" + name);
				return r;
			}
			at = next;
		}
		return result(0);
	}

	private void serveFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] bytes;
		synchronized (this) {
			bytes = files.get(name);
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1);
		send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif"
				: ext.equals("apk") ? "application/vnd.android.package-archive" : "image/jpeg", bytes);
	}

	/** The update check: the newest version of the data file's "versions". */
	private synchronized JsonObject update() {
		JsonObject newest = null;
		for (JsonElement e : data.getAsJsonArray("versions"))
			if (newest == null || i(e.getAsJsonObject(), "versionCode") > i(newest, "versionCode")) newest = e.getAsJsonObject();
		JsonObject r = new JsonObject();
		r.addProperty("code", newest == null ? "1" : "0");
		if (newest != null) r.add("data", newest.deepCopy());
		return r;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int k = from; k <= in.length - what.length; k++) {
			for (int j = 0; j < what.length; j++) if (in[k + j] != what[j]) continue outer;
			return k;
		}
		return -1;
	}

	private JsonArray children(int parent) {
		JsonArray out = new JsonArray();
		for (JsonElement e : areas) if (i(e.getAsJsonObject(), "PID") == parent) out.add(e.deepCopy());
		return out;
	}

	private JsonObject task(int id) {
		return find(tasks, x -> i(x, "ID") == id);
	}

	private JsonObject user(String id) {
		return id == null ? null : find(users, x -> s(x, "userID").equals(id));
	}

	private static JsonObject find(JsonArray list, Predicate<JsonObject> match) {
		for (JsonElement e : list) if (match.test(e.getAsJsonObject())) return e.getAsJsonObject();
		return null;
	}

	private static int nextId(JsonArray list) {
		int max = 0;
		for (JsonElement e : list) max = Math.max(max, i(e.getAsJsonObject(), "ID"));
		return max + 1;
	}

	private static JsonObject result(int ok) {
		JsonObject r = new JsonObject();
		r.addProperty("IsOk", ok);
		return r;
	}

	private static int i(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
	}

	private static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** A request value as text (numbers too); null when absent. */
	private static String str(JsonObject q, String k) {
		JsonElement e = q.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A request value as text; null when absent or blank. */
	private static String text(JsonObject q, String k) {
		String v = str(q, k);
		return v == null || v.trim().isEmpty() ? null : v;
	}

	/** A request value as a number, sent as "5" or 5; def when absent or blank. */
	private static int num(JsonObject q, String k, int def) {
		String v = str(q, k);
		if (v == null || v.trim().isEmpty()) return def;
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
