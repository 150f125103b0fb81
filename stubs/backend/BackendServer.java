/*
 * Stand-in, not the real service: a small in-memory replacement for the app's backend
 * (POST index.php?svc=S&cmd=C, JSON in and out) on a loopback port. The svc "im" part is ImService.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ImService im;
    private final Random random = new Random();
    private int lastId = 1000;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Meet> meets = new ArrayList<>();
    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final Map<String, Department> departments = new LinkedHashMap<>();
    private final Map<String, String> chosen = new HashMap<>();
    private final Map<String, JsonObject> appointments = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();

    private static class Account {
        String pwd, nick, userSig;
    }

    private static class Meet {
        String mid, title, mainuser, type, starttime, endtime;
        List<String> members;
        Map<String, String> answers = new HashMap<>();
        Set<String> present = new HashSet<>();
        Set<String> collectors = new HashSet<>();
        Map<String, String> notes = new HashMap<>();
    }

    private static class Company {
        String cid, name, creater;
        Map<String, String> members = new LinkedHashMap<>();
    }

    private static class Department {
        String did, cid, name;
        Set<String> members = new LinkedHashSet<>();
    }

    private static class Room {
        String roomnum, host, title, isencrypt, pwd, cid, mid;
        String thumbup = "0";
        boolean open;
        Map<String, String> ids = new LinkedHashMap<>();
    }

    private BackendServer(int port) throws IOException {
        im = new ImService(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("BackendServer listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    public static JsonObject reply(int code, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorInfo", info);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    public synchronized String userSigOf(String id) {
        Account a = accounts.get(id);
        return a == null ? null : a.userSig;
    }

    public synchronized String nickOf(String id) {
        Account a = accounts.get(id);
        return a == null ? null : a.nick;
    }

    public synchronized String smsCodeOf(String phone) {
        return smsCodes.get(phone);
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject out;
        try {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String p : raw.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) {
                        q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8").trim());
                    }
                }
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String svc = q.get("svc");
            out = "im".equals(svc) ? im.handle(q.get("cmd"), body) : handle(svc, q.get("cmd"), body);
        } catch (RuntimeException e) {
            out = reply(10086, "请求有误：" + e, null);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private synchronized JsonObject handle(String svc, String cmd, JsonObject b) {
        String user = tokens.get(str(b, "token"));
        String uid = str(b, "uid");
        switch (svc + "." + cmd) {
            case "account.getbackpwdsendMessage":
                if (!accounts.containsKey(str(b, "phoneNumber"))) {
                    return reply(10086, "该手机号尚未注册", null);
                }
                // a registered phone: sent like sendMessage
            case "account.sendMessage": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(str(b, "phoneNumber"), code);
                System.out.println("SMS to " + str(b, "phoneNumber") + ": " + code);
                return ok(null);
            }
            case "account.verifyMessage":
                return codeOk(b, "phoneNumber") ? ok(null) : reply(10086, "验证码错误", null);
            case "account.regist": {
                if (accounts.containsKey(str(b, "id"))) {
                    return reply(10086, "该手机号已经注册", null);
                }
                if (!codeOk(b, "id")) {
                    return reply(10086, "验证码错误", null);
                }
                Account a = new Account();
                a.pwd = str(b, "pwd");
                a.nick = str(b, "nick");
                accounts.put(str(b, "id"), a);
                return ok(null);
            }
            case "account.login": {
                Account a = accounts.get(str(b, "id"));
                if (a == null) {
                    return reply(10005, "该账号尚未注册", null);
                }
                if (!a.pwd.equals(str(b, "pwd"))) {
                    return reply(10006, "密码错误", null);
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, str(b, "id"));
                a.userSig = UUID.randomUUID().toString();
                return ok(obj("token", token, "nick", a.nick, "userSig", a.userSig));
            }
            case "account.updatepwd": {
                Account a = accounts.get(str(b, "phoneNumber"));
                if (a == null || !codeOk(b, "phoneNumber")) {
                    return reply(10086, "验证码错误", null);
                }
                a.pwd = str(b, "pwd");
                return ok(null);
            }
            case "account.verifyupdatepwd": {
                Account a = accounts.get(str(b, "id"));
                if (a == null || !a.pwd.equals(str(b, "oldpwd"))) {
                    return reply(10086, "原密码错误", null);
                }
                a.pwd = str(b, "pwd");
                return ok(null);
            }
            case "account.getmymeets": {
                int skip = Integer.parseInt(str(b, "offset"));
                int nums = Integer.parseInt(str(b, "nums"));
                JsonArray list = new JsonArray();
                for (int i = meets.size() - 1; i >= 0 && list.size() < nums; i--) {
                    Meet m = meets.get(i);
                    if (!m.members.contains(uid) || "2".equals(m.answers.get(uid)) || skip-- > 0) {
                        continue;
                    }
                    JsonObject o = obj("mid", m.mid, "title", m.title, "mainuser", m.mainuser, "type", m.type,
                            "starttime", m.starttime, "endtime", m.endtime, "note", m.notes.get(uid));
                    o.addProperty("collect", m.collectors.contains(uid) ? 1 : 0);
                    JsonArray members = new JsonArray();
                    for (String id : m.members) {
                        members.add(obj("user", id, "nick", nickOr(id)));
                    }
                    o.add("members", members);
                    list.add(o);
                }
                return ok(with("meets", list));
            }
            case "account.collectmeet":
            case "account.cancelcollectmeet":
            case "account.reportmemberstatu":
            case "account.reportexitcall":
            case "meetnote.addmeetnote": {
                Meet m = meet(str(b, "mid"));
                if (m == null) {
                    return reply(10086, "会议不存在", null);
                }
                if (cmd.equals("collectmeet")) {
                    m.collectors.add(uid);
                } else if (cmd.equals("cancelcollectmeet")) {
                    m.collectors.remove(uid);
                } else if (cmd.equals("reportmemberstatu")) {
                    m.answers.put(uid, str(b, "statu"));
                    if ("1".equals(str(b, "statu"))) {
                        m.present.add(uid);
                    }
                } else if (cmd.equals("reportexitcall")) {
                    m.present.remove(uid);
                    if (m.present.isEmpty() && m.endtime == null) {
                        m.endtime = now();
                    }
                } else {
                    m.notes.put(uid, str(b, "content"));
                }
                return ok(null);
            }
            case "company.nearlinkman": {
                Set<String> seen = new LinkedHashSet<>();
                for (int i = meets.size() - 1; i >= 0; i--) {
                    if (meets.get(i).members.contains(uid)) {
                        seen.addAll(meets.get(i).members);
                    }
                }
                List<Company> list = new ArrayList<>(companies.values());
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).members.containsKey(uid)) {
                        seen.addAll(list.get(i).members.keySet());
                    }
                }
                seen.remove(uid);
                JsonArray users = new JsonArray();
                for (String id : seen) {
                    users.add(obj("uid", id, "nick", nickOr(id)));
                }
                return ok(with("nearusers", users));
            }
            case "company.createcompany": {
                for (Company c : companies.values()) {
                    if (c.name.equals(str(b, "name"))) {
                        return reply(10086, "该公司已经存在", null);
                    }
                }
                Company c = new Company();
                c.cid = nextId();
                c.name = str(b, "name");
                c.creater = uid;
                c.members.put(uid, "1");
                companies.put(c.cid, c);
                chosen.put(uid, c.cid);
                return ok(null);
            }
            case "newcompany.getchoosecompanyid": {
                Company c = companies.get(chosen.get(uid));
                return ok(obj("cid", c != null && c.members.containsKey(uid) ? c.cid : "0"));
            }
            case "newcompany.choosecompany": {
                Company c = companies.get(str(b, "cid"));
                if (c == null || !c.members.containsKey(uid)) {
                    return reply(10086, "您不是该公司的成员", null);
                }
                c.members.put(uid, "1");
                chosen.put(uid, c.cid);
                return ok(null);
            }
            case "newcompany.getmycompanylist": {
                JsonArray list = new JsonArray();
                for (Company c : companies.values()) {
                    if (c.members.containsKey(uid)) {
                        list.add(obj("cid", c.cid, "name", c.name));
                    }
                }
                return ok(with("companylist", list));
            }
            case "newcompany.incompany": {
                Company c = companies.get(str(b, "cid"));
                JsonArray deps = new JsonArray();
                JsonObject d = c == null ? new JsonObject() : obj("companyName", c.name, "creater", c.creater);
                for (Department dep : departments.values()) {
                    if (c != null && dep.cid.equals(c.cid)) {
                        deps.add(obj("did", dep.did, "name", dep.name));
                    }
                }
                d.add("departments", deps);
                d.add("members", states(c, c == null ? new HashSet<String>() : c.members.keySet()));
                return ok(d);
            }
            case "newcompany.indepartment": {
                Department dep = departments.get(str(b, "did"));
                return ok(with("members", states(dep == null ? null : companies.get(dep.cid),
                        dep == null ? new HashSet<String>() : dep.members)));
            }
            case "newcompany.createdepartment": {
                Company c = companies.get(str(b, "cid"));
                if (c == null) {
                    return reply(10086, "公司不存在", null);
                }
                for (Department dep : departments.values()) {
                    if (dep.cid.equals(c.cid) && dep.name.equals(str(b, "name"))) {
                        return reply(10086, "该部门已经存在", null);
                    }
                }
                Department dep = new Department();
                dep.did = nextId();
                dep.cid = c.cid;
                dep.name = str(b, "name");
                departments.put(dep.did, dep);
                return ok(obj("did", dep.did));
            }
            case "newcompany.adddepartment": {
                Company c = companies.get(str(b, "cid"));
                if (c == null) {
                    return reply(10086, "公司不存在", null);
                }
                List<String> members = list(b, "members");
                for (String id : members) {
                    c.members.putIfAbsent(id, "0");
                }
                Department dep = departments.get(str(b, "did"));
                if (dep != null && dep.cid.equals(c.cid)) {
                    dep.members.addAll(members);
                }
                return ok(null);
            }
            case "newcompany.newdeletememberfromcompany":
            case "newcompany.dissolvecompany": {
                Company c = companies.get(str(b, "cid"));
                if (c == null || !c.creater.equals(uid)) {
                    return reply(10086, "您没有权限", null);
                }
                if (cmd.equals("dissolvecompany")) {
                    companies.remove(c.cid);
                    departments.values().removeIf(dep -> dep.cid.equals(c.cid));
                    return ok(null);
                }
                List<String> members = list(b, "members");
                c.members.keySet().removeAll(members);
                for (Department dep : departments.values()) {
                    if (dep.cid.equals(c.cid)) {
                        dep.members.removeAll(members);
                    }
                }
                return ok(null);
            }
            case "appointment.newaddappointment": {
                JsonObject a = obj("aid", nextId());
                for (String k : new String[]{"uid", "title", "starttime", "estimateendtime", "type", "meetroom"}) {
                    a.addProperty(k, str(b, k));
                }
                JsonArray members = new JsonArray();
                for (String id : list(b, "members")) {
                    members.add(id);
                }
                a.add("members", members);
                appointments.put(a.get("aid").getAsString(), a);
                return ok(obj("aid", a.get("aid").getAsString()));
            }
            case "appointment.getmonthappointment":
            case "appointment.getappointmentdetail": {
                long from = Long.parseLong(str(b, "starttime"));
                long to = Long.parseLong(str(b, "endtime"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : appointments.values()) {
                    long t = Long.parseLong(str(a, "starttime"));
                    if ((uid.equals(str(a, "uid")) || list(a, "members").contains(uid)) && t >= from && t <= to) {
                        found.add(a);
                    }
                }
                found.sort((x, y) -> Long.compare(Long.parseLong(str(x, "starttime")), Long.parseLong(str(y, "starttime"))));
                JsonArray list = new JsonArray();
                for (JsonObject a : found) {
                    list.add(a);
                }
                return ok(with(cmd.equals("getmonthappointment") ? "appointments" : "appointmentsDetail", list));
            }
            case "appointment.newcancelappointment": {
                JsonObject a = appointments.get(str(b, "aid"));
                if (a == null || !str(a, "uid").equals(uid)) {
                    return reply(10086, "您暂无权限取消该会议", null);
                }
                appointments.remove(str(b, "aid"));
                return ok(null);
            }
            case "live.getCallRoom":
                return ok(obj("callId", nextId()));
            case "live.callback":
                return ok(null);
            case "live.checkroompwd": {
                Room r = rooms.get(str(b, "roomnum"));
                return r != null && Objects.equals(r.pwd, str(b, "pwd")) ? ok(null) : reply(10086, "密码错误", null);
            }
            case "live.roomlist": {
                int skip = Integer.parseInt(str(b, "index"));
                int size = Integer.parseInt(str(b, "size"));
                JsonArray list = new JsonArray();
                for (Room r : rooms.values()) {
                    Company c = companies.get(r.cid);
                    if (!r.open || c != null && !c.members.containsKey(user) || list.size() >= size || skip-- > 0) {
                        continue;
                    }
                    JsonObject o = obj("uid", r.host);
                    o.add("info", obj("roomnum", r.roomnum, "title", r.title, "isencrypt", r.isencrypt,
                            "memsize", String.valueOf(r.ids.size()), "thumbup", r.thumbup, "groupid", r.roomnum));
                    list.add(o);
                }
                return ok(with("rooms", list));
            }
            case "live.reportmemid":
            case "live.roomidlist":
            case "live.heartbeat":
            case "live.exitroom": {
                Room r = rooms.get(str(b, "roomnum"));
                if (r == null) {
                    return reply(10086, "房间号不存在", null);
                }
                if (cmd.equals("reportmemid")) {
                    if ("0".equals(str(b, "operate"))) {
                        r.ids.put(str(b, "id"), str(b, "role"));
                    } else {
                        r.ids.remove(str(b, "id"));
                    }
                } else if (cmd.equals("roomidlist")) {
                    int skip = Integer.parseInt(str(b, "index"));
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, String> e : r.ids.entrySet()) {
                        if (skip-- <= 0 && list.size() < Integer.parseInt(str(b, "size"))) {
                            list.add(obj("id", e.getKey(), "role", e.getValue()));
                        }
                    }
                    return ok(with("idlist", list));
                } else if (cmd.equals("heartbeat")) {
                    r.thumbup = str(b, "thumbup");
                } else {
                    rooms.remove(r.roomnum);
                    Meet m = meet(str(b, "mid"));
                    if (m != null && m.endtime == null) {
                        m.endtime = now();
                    }
                }
                return ok(null);
            }
        }
        if (user == null) {
            return reply(10086, "请先登录", null);
        }
        switch (svc + "." + cmd) {
            case "live.reportroom":
                return ok(obj("mid", newMeet(b, user).mid));
            case "live.create": {
                Room r = new Room();
                r.roomnum = nextId();
                r.host = user;
                rooms.put(r.roomnum, r);
                JsonObject d = obj("groupid", r.roomnum);
                d.addProperty("roomnum", Integer.parseInt(r.roomnum));
                return ok(d);
            }
            case "live.newreportroom": {
                Room r = rooms.get(str(b.getAsJsonObject("room"), "roomnum"));
                if (r == null) {
                    return reply(10086, "房间号不存在", null);
                }
                r.title = str(b.getAsJsonObject("room"), "title");
                r.isencrypt = "1".equals(str(b, "isencrypt")) ? "1" : "0";
                r.pwd = str(b, "pwd");
                r.cid = str(b, "cid");
                r.mid = newMeet(b, user).mid;
                r.open = true;
                return ok(obj("mid", r.mid));
            }
            case "live.updatememberrole": {
                Room r = rooms.get(str(b, "roomnum"));
                if (r == null) {
                    return reply(10086, "房间号不存在", null);
                }
                r.ids.put(user, str(b, "role"));
                return ok(null);
            }
            case "live.canpush":
            case "live.pushcontrol":
                for (Room r : rooms.values()) {
                    if (r.open && r.host.equals(user)) {
                        return ok(null);
                    }
                }
                return reply(10086, "您没有推流权限", null);
        }
        return reply(10086, "未知的请求：" + svc + "/" + cmd, null);
    }

    private Meet newMeet(JsonObject b, String user) {
        Meet m = new Meet();
        m.mid = nextId();
        m.title = str(b.getAsJsonObject("room"), "title");
        m.type = str(b.getAsJsonObject("room"), "type");
        m.mainuser = user;
        m.starttime = now();
        m.members = list(b, "members");
        m.present.add(user);
        meets.add(m);
        return m;
    }

    private Meet meet(String mid) {
        for (Meet m : meets) {
            if (m.mid.equals(mid)) {
                return m;
            }
        }
        return null;
    }

    private JsonArray states(Company c, Set<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(obj("uid", id, "state", c.members.get(id)));
        }
        return list;
    }

    private boolean codeOk(JsonObject b, String phoneKey) {
        String code = str(b, "messageCode");
        return code != null && code.equals(smsCodes.get(str(b, phoneKey)));
    }

    private String nickOr(String id) {
        Account a = accounts.get(id);
        return a == null ? id : a.nick;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static JsonObject ok(JsonElement data) {
        return reply(0, "成功", data);
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> list(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.get(key) != null && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }
}
